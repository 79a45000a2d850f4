/*
 * Builds three-column rows from a TradeQueryResult through TradeListAdapter's rows and value
 * helper. Field names are looked up on every getView from the short title indexes, falling back to
 * the full title indexes, and each column stacks two field values on separate lines.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;

import java.util.HashMap;

/**
 * 查询结果列表（持仓等）：每条记录一行，三栏，每栏两个字段，按服务端给出的简要显示列（没有时用显示列）
 * 排列，与"A/B"形式的表头对应。列表项（getItem）为该行的 字段名 -> 值。
 */
public class EntrustListAdapter extends TradeListAdapter {

    public EntrustListAdapter(Context context, TradeQueryResult result) {
        super(context);
        // A null result leaves the adapter with whatever rows the base class starts with.
        if (result != null) {
            setQueryResult(result);
        }
    }

    /** 各栏显示的字段名 */
    protected String[] displayFields() {
        // No result or no title indexes yields no fields, so every column shows empty text.
        if (queryResult == null) {
            return new String[0];
        }
        int[] columns = queryResult.getShortTitleIndexes();
        if (columns == null) {
            columns = queryResult.getTitleIndexes();
        }
        if (columns == null) {
            return new String[0];
        }
        // Indexes are turned into column names because rows are keyed by field name.
        String[] fields = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            fields[i] = queryResult.getColumnName(columns[i]);
        }
        return fields;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_query_three_column_item, parent, false);
        }
        // Fields are recomputed per row, so a new query result changes the columns without a new
        // adapter.
        fillColumns(convertView, rows.get(position), displayFields());
        return convertView;
    }

    /**
     * 三栏，每栏为第 2i、2i+1 个字段的值
     */
    protected void fillColumns(View view, HashMap<String, String> row, String[] fields) {
        int[] ids = {R.id.trade_query_column1, R.id.trade_query_column2, R.id.trade_query_column3};
        for (int i = 0; i < ids.length; i++) {
            StringBuilder text = new StringBuilder();
            for (int k = 0; k < 2; k++) {
                int c = 2 * i + k;
                if (c < fields.length) {
                    // Values join with a newline: with fields {a, b, c} the columns read a's value
                    // over b's value, then c's value, then nothing.
                    text.append(k == 0 ? "" : "\n").append(value(row, fields[c]));
                }
            }
            ((TextView) view.findViewById(ids[i])).setText(text.toString());
        }
    }
}
