/*
 * Shows new-share winning records with name and code, take date, quantity and amount to pay, one
 * row per bean. It uses the same row layout as the allotment-number list, filled through a text
 * helper that shows null as empty text. A null bean list counts as zero rows.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.bean.StockChosenQueryBean;

import java.util.List;

/**
 * 新股中签列表：名称代码、中签日期、中签数量和应缴金额
 */
public class StockChosenAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<StockChosenQueryBean> beans;

    public StockChosenAdapter(Context context, List<StockChosenQueryBean> beans) {
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so the list view never asks getView or getItem for a
        // row.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout is inflated only when there is no recycled view.
            convertView = inflater.inflate(R.layout.new_stock_query_item, parent, false);
        }
        StockChosenQueryBean bean = beans.get(position);
        text(convertView, R.id.new_stock_query_item_name, bean.getSECU_NAME() + " " + bean.getSECU_CODE());
        text(convertView, R.id.new_stock_query_item_date, bean.getTAKE_DATE());
        text(convertView, R.id.new_stock_query_item_value1, bean.getTAKE_QTY());
        text(convertView, R.id.new_stock_query_item_value2, bean.getPAY_AMT());
        return convertView;
    }

    /**
     * Every field is rewritten on each bind, so a reused row keeps no old text.
     */
    private static void text(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text == null ? "" : text);
    }
}
