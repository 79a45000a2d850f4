/*
 * Shows one record as name/value rows held in data, a list of maps keyed "name" and "value". The
 * list is supplied directly through the constructor or setData, or setQueryResult builds it from
 * the query result. That override replaces the base version, so the base rows list and
 * onQueryResult are not used. getCount and getItem read data instead.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条记录的详情：每行一个"名称  值"（{"name", "value"}）。
 * setQueryResult 取查询结果当前行的各显示列。
 */
public class QueryResultAdapter2 extends TradeListAdapter {

    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

    public QueryResultAdapter2(Context context, List<Map<String, String>> data) {
        super(context);
        // A null list keeps the empty list from the field initializer, so getCount returns 0.
        if (data != null) {
            this.data = data;
        }
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data == null ? new ArrayList<Map<String, String>>() : data;
        notifyDataSetChanged();
    }

    /**
     * 查询结果当前行的各显示列
     */
    @Override
    public void setQueryResult(TradeQueryResult result) {
        // The result is stored so getQueryResult still returns it.
        this.queryResult = result;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // A null or empty result yields an empty list, which clears the view through setData.
        if (result != null && result.getRowCount() > 0) {
            // Display columns come from getTitleIndexes, or all columns 1..getColumnCount when
            // that is null; four columns give {1,2,3,4}.
            int[] columns = result.getTitleIndexes();
            if (columns == null) {
                columns = new int[result.getColumnCount()];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = i + 1;
                }
            }
            for (int c : columns) {
                Map<String, String> row = new HashMap<String, String>();
                String title = result.getTitle(c);
                // A column with no title is labelled by its column name.
                row.put("name", title == null ? result.getColumnName(c) : title);
                // No row index is set here, so the values come from whatever row the result is
                // currently positioned on.
                String value = result.getValue(c);
                row.put("value", value == null ? "" : value);
                list.add(row);
            }
        }
        // setData both stores the list and notifies the list view.
        setData(list);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_name_value_item, parent, false);
        }
        Map<String, String> row = data.get(position);
        ((TextView) convertView.findViewById(R.id.trade_name_value_name)).setText(row.get("name"));
        ((TextView) convertView.findViewById(R.id.trade_name_value_value)).setText(row.get("value"));
        return convertView;
    }
}
