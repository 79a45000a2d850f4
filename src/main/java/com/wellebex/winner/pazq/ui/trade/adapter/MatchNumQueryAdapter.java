/*
 * Shows new-share allotment-number records, with one row for each bean in the list handed to the
 * constructor. getView inflates the row layout only when the list view has no old view to reuse.
 * It then fills the name-and-code, entrust-date, serial-number and amount text views through the
 * text helper. The adapter keeps a reference to the caller's list, so later changes to that list
 * appear after notifyDataSetChanged.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.bean.MatchNumQueryBean;

import java.util.List;

/**
 * 新股配号列表：名称代码、委托日期、起始配号和配号数量
 */
public class MatchNumQueryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<MatchNumQueryBean> beans;

    public MatchNumQueryAdapter(Context context, List<MatchNumQueryBean> beans) {
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay fixed when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row use the parent's layout
            // params, while the list view still attaches the row itself.
            convertView = inflater.inflate(R.layout.new_stock_query_item, parent, false);
        }
        MatchNumQueryBean bean = beans.get(position);
        text(convertView, R.id.new_stock_query_item_name, bean.getName() + " " + bean.getCode());
        text(convertView, R.id.new_stock_query_item_date, bean.getEntrust_date());
        text(convertView, R.id.new_stock_query_item_value1, bean.getSerial_no());
        text(convertView, R.id.new_stock_query_item_value2, bean.getOccur_amount());
        return convertView;
    }

    /**
     * Every field is written on each bind, and null is shown as empty text, so a reused row keeps
     * nothing from the bean it showed before.
     */
    private static void text(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text == null ? "" : text);
    }
}
