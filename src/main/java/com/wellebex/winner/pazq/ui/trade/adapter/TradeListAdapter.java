/*
 * Base adapter for query-result lists. setQueryResult turns each record into a
 * column-name-to-value map with readRows, then lets a subclass build its own structures in
 * onQueryResult, then redraws. getCount and getItem read rows by default; subclasses draw rows and
 * may override them. value returns trimmed text, or "" when a field is missing.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易查询结果列表的适配器基类：查询结果的每条记录是一行（字段名 -> 值），
 * 子类按行绘制。行内按钮的点击交给 setClickListener 设置的监听，按钮的 tag 带着该行的数据。
 */
public abstract class TradeListAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected TradeQueryResult queryResult;
    protected View.OnClickListener clickListener;
    /**
     * Starts empty, so the count is 0 before any result arrives.
     */
    protected List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

    public TradeListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 设置查询结果，刷新列表
     */
    public void setQueryResult(TradeQueryResult queryResult) {
        this.queryResult = queryResult;
        // Rows are read before onQueryResult so subclasses see both, and the notify comes last so
        // the list draws once everything is built.
        rows = readRows(queryResult);
        onQueryResult(queryResult);
        notifyDataSetChanged();
    }

    public TradeQueryResult getQueryResult() {
        return queryResult;
    }

    /**
     * 查询结果读入后子类可在此整理自己的数据
     */
    protected void onQueryResult(TradeQueryResult queryResult) {
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 每条记录读成 字段名 -> 值
     */
    public static List<HashMap<String, String>> readRows(TradeQueryResult result) {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        if (result == null) {
            return list;
        }
        int columns = result.getColumnCount();
        for (int i = 0; i < result.getRowCount(); i++) {
            result.setIndex(i);
            HashMap<String, String> row = new HashMap<String, String>();
            for (int c = 1; c <= columns; c++) {
                String name = result.getColumnName(c);
                if (name != null) {
                    row.put(name, result.getInfoByParam(name));
                }
            }
            list.add(row);
        }
        return list;
    }

    /**
     * 行中字段的值，没有时为""
     */
    protected String value(HashMap<String, String> row, String name) {
        // A null row or missing key gives ""; " 100 " gives "100".
        String v = row == null ? null : row.get(name);
        return v == null ? "" : v.trim();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
