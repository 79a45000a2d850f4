/*
 * Maps the rows of an order or deal query into TradeQueryBean objects and draws them with
 * trade_query_item. The result's function id picks which fields fill value1 to value4 and the
 * date, and the bean supplies the matching labels. getCount and getItem read the bean list, not
 * rows, so the list shown follows the last onQueryResult call.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.bean.TradeQueryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 委托、成交查询（当日委托401、当日成交402、历史成交411、历史委托421）的列表：
 * 每行显示名称代码、买卖方向、状态和四组"标题:值"。当日委托的状态栏可点（tag 为该行的 TradeQueryBean）。
 */
public class HistoryDealAdapter extends TradeListAdapter {

    /**
     * Starts empty, so an adapter with no result shows no items.
     */
    private List<TradeQueryBean> beans = new ArrayList<TradeQueryBean>();

    public HistoryDealAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onQueryResult(TradeQueryResult queryResult) {
        // A null result gives id 0, which hits the default case, so beans then carry only the
        // shared fields.
        int functionId = queryResult == null ? 0 : queryResult.getFunctionId();
        List<TradeQueryBean> list = new ArrayList<TradeQueryBean>();
        for (HashMap<String, String> row : rows) {
            list.add(toBean(functionId, row));
        }
        // Swapped in whole; the old list is left unchanged.
        beans = list;
    }

    private TradeQueryBean toBean(int functionId, HashMap<String, String> row) {
        TradeQueryBean bean = new TradeQueryBean(functionId);
        bean.setName(value(row, "stock_name"));
        bean.setCode(value(row, "stock_code"));
        bean.setDirection(value(row, "bs_name"));
        bean.setEntrustBs(value(row, "entrust_bs"));
        bean.setEntrustStatus(value(row, "status_name"));
        bean.setExchangeType(value(row, "exchange_type"));
        bean.setStockAccount(value(row, "stock_account"));
        bean.setEntrustNo(value(row, "entrust_no"));
        // 401 and 421 fill the four values with order price, deal price, order amount and deal
        // amount; 402 and 411 use balance, price, amount and then a time or a date.
        switch (functionId) {
            case 401:
            case 421:
                bean.setValue1(value(row, "entrust_price"));
                bean.setValue2(value(row, "business_price"));
                bean.setValue3(value(row, "entrust_amount"));
                bean.setValue4(value(row, "business_amount"));
                // 401 shows entrust_time and 421 entrust_date; 402 and 411 leave the date unset
                // here.
                bean.setSearchDate(functionId == 401 ? value(row, "entrust_time") : value(row, "entrust_date"));
                break;
            case 402:
                bean.setValue1(value(row, "business_balance"));
                bean.setValue2(value(row, "business_price"));
                bean.setValue3(value(row, "business_amount"));
                bean.setValue4(value(row, "business_time"));
                break;
            case 411:
                bean.setValue1(value(row, "business_balance"));
                bean.setValue2(value(row, "business_price"));
                bean.setValue3(value(row, "business_amount"));
                bean.setValue4(value(row, "date"));
                break;
            // Other ids leave the four values and the date at the bean's defaults.
            default:
                break;
        }
        return bean;
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public int getCount() {
        // Count follows beans rather than rows.
        return beans.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_query_item, parent, false);
        }
        TradeQueryBean bean = beans.get(position);
        text(convertView, R.id.trade_query_item_name, bean.getName());
        text(convertView, R.id.trade_query_item_code, bean.getCode());
        text(convertView, R.id.trade_query_item_direction, bean.getDirection());
        text(convertView, R.id.trade_query_item_date, bean.getSearchDate());
        // Label texts come from the bean, which was built with this result's function id.
        text(convertView, R.id.trade_query_item_tab1, bean.getTab1());
        text(convertView, R.id.trade_query_item_value1, bean.getValue1());
        text(convertView, R.id.trade_query_item_tab2, bean.getTab2());
        text(convertView, R.id.trade_query_item_value2, bean.getValue2());
        text(convertView, R.id.trade_query_item_tab3, bean.getTab3());
        text(convertView, R.id.trade_query_item_value3, bean.getValue3());
        text(convertView, R.id.trade_query_item_tab4, bean.getTab4());
        text(convertView, R.id.trade_query_item_value4, bean.getValue4());
        // 买入红色，卖出蓝色
        TextView direction = (TextView) convertView.findViewById(R.id.trade_query_item_direction);
        // Only entrust_bs "1" picks c_af292e; any other value, including "", picks c_0073ff.
        direction.setTextColor(context.getResources().getColor(
                "1".equals(bean.getEntrustBs()) ? R.color.c_af292e : R.color.c_0073ff));
        TextView status = (TextView) convertView.findViewById(R.id.trade_query_item_status);
        status.setText(bean.getEntrustStatus());
        // Only 401 rows get a clickable status carrying their bean as tag.
        if (bean.getFunctionId() == 401) {
            status.setTag(bean);
            status.setOnClickListener(clickListener);
        } else {
            status.setTag(null);
            status.setOnClickListener(null);
            // Clearing the listener alone leaves a view clickable, so a view recycled from a 401
            // row is also made non-clickable.
            status.setClickable(false);
        }
        return convertView;
    }

    /**
     * Same null-to-empty handling as FundFlowAdapter.text, kept private here.
     */
    private static void text(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text == null ? "" : text);
    }
}
