/*
 * Renders each row of a TradeQueryResult as three text cells for a shared query list.
 * setQueryResult swaps in the result and notifies the list. getCount reads the result's row count.
 * getView moves the result's row cursor to the position and joins two title-indexed values into
 * each cell, with a line break between them. The text color is chosen once per row from colorType
 * and applied to all three cells.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;

/**
 * 交易查询公用列表（TradeTitleListView）的行：三栏，每栏为两个显示字段，与"A/B"表头对应。
 * 颜色类型 0 为普通，1 时按买卖方向着色（买红卖蓝）。
 */
public class TradeTitleAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private TradeQueryResult queryResult;
    private int colorType;

    public TradeTitleAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * This does not notify the list, so a new color type shows only on rows drawn after it is set.
     */
    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public void setQueryResult(TradeQueryResult queryResult) {
        this.queryResult = queryResult;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no result yet the count is zero, so the list shows no rows until setQueryResult is
        // called.
        return queryResult == null ? 0 : queryResult.getRowCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_query_three_column_item, parent, false);
        }
        // Selects this row for the getValue and getInfoByParam reads that follow.
        queryResult.setIndex(position);
        int[] columns = queryResult.getTitleIndexes();
        int[] ids = {R.id.trade_query_column1, R.id.trade_query_column2, R.id.trade_query_column3};
        int color = context.getResources().getColor(R.color.c_333);
        // With type 1, entrust_bs "2" gives c_0073ff, and any other value, including a missing
        // one, gives c_af292e.
        if (colorType == 1) {
            color = context.getResources().getColor(
                    "2".equals(queryResult.getInfoByParam("entrust_bs")) ? R.color.c_0073ff : R.color.c_af292e);
        }
        for (int i = 0; i < ids.length; i++) {
            StringBuilder text = new StringBuilder();
            // Cell i takes title indexes 2i and 2i+1. With five indexes the third cell gets only
            // index 4. With no indexes every cell is blank.
            for (int k = 0; k < 2 && columns != null; k++) {
                int c = 2 * i + k;
                if (c < columns.length) {
                    String value = queryResult.getValue(columns[c]);
                    // The first value has no prefix and the second starts on a new line. A null
                    // second value still leaves that line break.
                    text.append(k == 0 ? "" : "\n").append(value == null ? "" : value);
                }
            }
            TextView tv = (TextView) convertView.findViewById(ids[i]);
            tv.setText(text.toString());
            tv.setTextColor(color);
        }
        return convertView;
    }
}
