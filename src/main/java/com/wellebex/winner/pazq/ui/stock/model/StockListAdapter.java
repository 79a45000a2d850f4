/*
 * BaseAdapter for a watch list whose rows are string maps supplied by the page. getView fills the
 * name, code, price and one change column, and colors price and change by the sign of percent. It
 * tags the order view with the row position for the page's shared button listener and shows the
 * quick buy/sell strip only on the expanded row. Two fields drive every bind: changeColumn, cycled
 * by switchChangeColumn, and expanded, set by showFastOrder, toggleItem and resetItemState. Each
 * change calls notifyDataSetChanged so the visible rows rebind. Buy and sell taps pass the row's
 * code and name to the shared FastTradePop.
 */
package com.wellebex.winner.pazq.ui.stock.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.trade.FastTradePop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自选股列表：每行名称、代码、现价和一列涨跌（涨跌幅、涨跌额、成交量轮换），
 * 行里的"下单"按钮（tag 为行号）交给页面；展开的行显示买入、卖出。
 * 行数据是页面给的 Map：code、codeType、codeName、price、percent、worth、volume。
 */
public class StockListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null, because setData replaces null with an empty list; a non-null list is kept as
     * given, not copied.
     */
    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private View.OnClickListener buttonListener;
    private ContributeListener responseListener;
    private LookFace lookFace = LookFace.WHITE;
    /** 0 涨跌幅，1 涨跌额，2 成交量 */
    private int changeColumn;
    /** 展开快速下单的行，-1 为没有 */
    private int expanded = -1;

    public StockListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Map<String, String>> data) {
        items = data == null ? new ArrayList<Map<String, String>>() : data;
        // Clears the expansion when the new data no longer reaches that position; for example,
        // expanded 5 with 3 rows becomes -1.
        if (expanded >= items.size()) {
            expanded = -1;
        }
        notifyDataSetChanged();
    }

    public void setOnButtonClickListener(View.OnClickListener l) {
        buttonListener = l;
    }

    public void setResponseListener(ContributeListener l) {
        responseListener = l;
    }

    public void setLookFace(LookFace face) {
        lookFace = face;
    }

    /** 涨跌列轮换：涨跌幅 -> 涨跌额 -> 成交量 */
    public void switchChangeColumn() {
        // Modulo 3 cycles the column 0, 1, 2, 0.
        changeColumn = (changeColumn + 1) % 3;
        notifyDataSetChanged();
    }

    public int getChangeColumn() {
        return changeColumn;
    }

    /** 展开这一行的快速下单 */
    public void showFastOrder(int position) {
        expanded = position;
        notifyDataSetChanged();
    }

    /** 展开或收起这一行的快速下单 */
    public void toggleItem(int position) {
        // Tapping the expanded row again collapses it, and tapping another row moves the expansion
        // there; the FastTradePop is dismissed in both cases.
        expanded = expanded == position ? -1 : position;
        FastTradePop.getInstance().dismiss();
        notifyDataSetChanged();
    }

    /** 收起所有行 */
    public void resetItemState() {
        expanded = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused through convertView, so every view state below is set on each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.mystock_list_item, parent, false);
        }
        final Map<String, String> item = items.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.mystock_item_name);
        TextView code = (TextView) convertView.findViewById(R.id.mystock_item_code);
        TextView price = (TextView) convertView.findViewById(R.id.mystock_item_price);
        TextView change = (TextView) convertView.findViewById(R.id.mystock_item_change);
        String stockName = item.get("codeName");
        name.setText(stockName == null ? "--" : stockName);
        code.setText(item.get("code"));
        price.setText(text(item.get("price")));
        // Picks percent, worth or volume by changeColumn. Only percent gets a "%" suffix, so
        // "1.25" shows "1.25%", while a null value shows "--".
        String column = changeColumn == 0 ? item.get("percent") : changeColumn == 1 ? item.get("worth") : item.get("volume");
        change.setText(changeColumn == 0 && column != null ? column + "%" : text(column));
        // The color always follows percent, even when worth or volume is shown.
        int color = upDownColor(item.get("percent"));
        price.setTextColor(color);
        change.setTextColor(color);
        name.setTextColor(ColorUtil.getColor(lookFace == LookFace.BLACK ? R.color.c_ededed : R.color.c_111));

        View order = convertView.findViewById(R.id.ll_my_stock_order);
        // The tag carries the position so the shared buttonListener can tell which row was tapped.
        order.setTag(position);
        order.setOnClickListener(buttonListener);

        View quick = convertView.findViewById(R.id.mystock_item_quick);
        // Only the single position held in expanded shows its strip, so at most one row is open.
        quick.setVisibility(position == expanded ? View.VISIBLE : View.GONE);
        // These listeners capture this bind's item, so a reused row trades the stock it currently
        // shows.
        convertView.findViewById(R.id.mystock_item_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastTrade(item, true);
            }
        });
        convertView.findViewById(R.id.mystock_item_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastTrade(item, false);
            }
        });
        return convertView;
    }

    private void fastTrade(Map<String, String> item, boolean buy) {
        // FastTradePop needs an Activity; with any other context the tap does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        FastTradePop.getInstance().setup((Activity) context, item.get("code"), item.get("codeName"));
        FastTradePop.getInstance().show(buy);
    }

    private static String text(String s) {
        return s == null || s.length() == 0 ? "--" : s;
    }

    private static int upDownColor(String percent) {
        // Null, empty or "--" count as flat. For example, "-0.5" gives COLOR_DOWN, "0" gives
        // COLOR_FLAT and non-numeric text also gives COLOR_FLAT.
        if (percent == null || percent.length() == 0 || "--".equals(percent)) {
            return ColorUtil.COLOR_FLAT;
        }
        try {
            double p = Double.parseDouble(percent);
            return p > 0 ? ColorUtil.COLOR_UP : p < 0 ? ColorUtil.COLOR_DOWN : ColorUtil.COLOR_FLAT;
        } catch (NumberFormatException e) {
            return ColorUtil.COLOR_FLAT;
        }
    }
}
