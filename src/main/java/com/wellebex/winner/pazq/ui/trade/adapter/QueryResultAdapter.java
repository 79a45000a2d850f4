/*
 * Lists query records by field name in three columns that hold two fields each, with rows read by
 * the base class's setQueryResult. fields[0] and fields[1] fill column 1, fields[2] and fields[3]
 * column 2, and fields[4] and fields[5] column 3; positions past the array end stay blank. Values
 * go through display, which reformats the date field and the buy/sell field before they are shown.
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
 * 按字段名显示的查询结果列表：每条记录一行三栏，字段两个一栏（与"A/B"形式的三栏表头对应）。
 * 设了日期字段（setDateKey）时，该字段的 yyyyMMdd 值显示为 yyyy-MM-dd。
 * 买卖方向（entrust_bs）的 1/2 显示为买入/卖出。
 */
public class QueryResultAdapter extends TradeListAdapter {

    private final String[] fields;
    private String dateKey;

    public QueryResultAdapter(Context context, String[] fields) {
        super(context);
        // A null field array becomes empty, so every column then shows just "\n".
        this.fields = fields == null ? new String[0] : fields;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    public void setData(TradeQueryResult result) {
        setQueryResult(result);
    }

    private String display(HashMap<String, String> row, String field) {
        String v = value(row, field);
        // Only a value of exactly eight digits is reformatted by joining its first four, next two
        // and last two characters with hyphens ("12345678" becomes "1234-56-78"); any other value
        // is shown as is.
        if (field.equals(dateKey) && v.length() == 8 && v.matches("\\d{8}")) {
            return v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6);
        }
        if ("entrust_bs".equals(field)) {
            // Values other than "1" and "2", including "", pass through unchanged.
            return "1".equals(v) ? "买入" : "2".equals(v) ? "卖出" : v;
        }
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_query_three_column_item, parent, false);
        }
        HashMap<String, String> row = rows.get(position);
        int[] ids = {R.id.trade_query_column1, R.id.trade_query_column2, R.id.trade_query_column3};
        for (int i = 0; i < ids.length; i++) {
            // With five fields, column 3 shows fields[4] on its first line and an empty second
            // line.
            String first = 2 * i < fields.length ? display(row, fields[2 * i]) : "";
            String second = 2 * i + 1 < fields.length ? display(row, fields[2 * i + 1]) : "";
            ((TextView) convertView.findViewById(ids[i])).setText(first + "\n" + second);
        }
        return convertView;
    }
}
