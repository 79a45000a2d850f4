/*
 * Turns a holding query into PAStockInfoBean items and binds each to the stock_hold_item layout.
 * setHoldData reads the result's rows through TradeListAdapter.readRows, copies ten trimmed fields
 * into each bean, swaps in the new list and redraws. The editable and showProfit flags are read
 * only in bind, so a change shows on screen after the next redraw.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;
import com.wellebex.winner.pazq.ui.trade.bean.PAStockInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 持仓列表（用在 ScrollListView 中）：每只证券一行，显示市值、盈亏、持仓、可用、成本价和现价。
 * 不显示盈亏时（setShowProfit(false)）盈亏一栏隐藏。
 */
public class EntrustListAdapter2 extends ItemListAdapter<PAStockInfoBean> {

    /**
     * Applied to each row view's enabled state; true by default.
     */
    private boolean editable = true;
    /**
     * Controls the profit block; true by default.
     */
    private boolean showProfit = true;

    public EntrustListAdapter2(Context context) {
        super(context, new ArrayList<PAStockInfoBean>(), R.layout.stock_hold_item);
    }

    /** 是否可编辑（为false时只显示） */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * No redraw here; rows already drawn keep their profit block until the list refreshes.
     */
    public void setShowProfit(boolean showProfit) {
        this.showProfit = showProfit;
    }

    /** 持仓查询结果 */
    public void setHoldData(TradeQueryResult result) {
        // A fresh list is built and swapped in, so the previous items are not edited in place.
        List<PAStockInfoBean> list = new ArrayList<PAStockInfoBean>();
        // readRows gives one field-name map per record, the same shape the TradeListAdapter lists
        // use.
        for (HashMap<String, String> row : TradeListAdapter.readRows(result)) {
            PAStockInfoBean bean = new PAStockInfoBean();
            bean.setName(get(row, "stock_name"));
            bean.setCode(get(row, "stock_code"));
            bean.setAmount(get(row, "current_amount"));
            bean.setEnableAmount(get(row, "enable_amount"));
            bean.setCostPrice(get(row, "cost_price"));
            bean.setLastPrice(get(row, "last_price"));
            bean.setMarketValue(get(row, "market_value"));
            bean.setIncome(get(row, "income_balance"));
            bean.setSeat(get(row, "stock_account"));
            bean.setExchangeType(get(row, "exchange_type"));
            list.add(bean);
        }
        // Replaces items as a whole, dropping the list given to the super constructor.
        items = list;
        notifyDataSetChanged();
    }

    /** 与 setHoldData 相同 */
    public void setQueryResult(TradeQueryResult result) {
        setHoldData(result);
    }

    private static String get(HashMap<String, String> row, String name) {
        String v = row.get(name);
        // Missing fields become "" and others lose surrounding spaces, so " -3.20 " is stored as
        // "-3.20" and bind can call startsWith without a null check.
        return v == null ? "" : v.trim();
    }

    @Override
    protected void bind(View convertView, PAStockInfoBean bean, int position) {
        text(convertView, R.id.stock_hold_item_name, bean.getName());
        text(convertView, R.id.stock_hold_item_code, bean.getCode());
        text(convertView, R.id.stock_hold_item_market_value, bean.getMarketValue());
        text(convertView, R.id.stock_hold_item_amount, bean.getAmount());
        text(convertView, R.id.stock_hold_item_enable_amount, bean.getEnableAmount());
        text(convertView, R.id.stock_hold_item_cost_price, bean.getCostPrice());
        text(convertView, R.id.stock_hold_item_last_price, bean.getLastPrice());
        TextView income = (TextView) convertView.findViewById(R.id.stock_hold_item_income);
        View incomeLayout = convertView.findViewById(R.id.stock_hold_item_income_layout);
        // The whole income layout is removed rather than its text cleared.
        if (showProfit) {
            incomeLayout.setVisibility(View.VISIBLE);
            income.setText(bean.getIncome());
            // Text starting with "-" picks c_006441; every other value, including "" and "0",
            // picks c_af292e.
            income.setTextColor(context.getResources().getColor(
                    bean.getIncome().startsWith("-") ? R.color.c_006441 : R.color.c_af292e));
        } else {
            // GONE lets the row close up; the income text keeps whatever a recycled view held.
            incomeLayout.setVisibility(View.GONE);
        }
        // Set on every bind, so a recycled view always follows the current flag.
        convertView.setEnabled(editable);
    }

    /**
     * Unlike FundFlowAdapter.text there is no null check; bean values from setHoldData are never
     * null.
     */
    private static void text(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }
}
