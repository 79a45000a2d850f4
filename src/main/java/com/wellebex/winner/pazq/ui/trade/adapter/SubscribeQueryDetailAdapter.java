/*
 * Shows one record's detail as name/value rows, one per bean, with null values shown as empty
 * text. A null bean list counts as zero rows.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.bean.SubscribeQueryBean;

import java.util.List;

/**
 * 一条记录的详情：每行"名称  值"。
 */
public class SubscribeQueryDetailAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<SubscribeQueryBean> items;

    public SubscribeQueryDetailAdapter(Context context, List<SubscribeQueryBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView and getItem are not reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is offered; the name and value are rewritten on
            // every bind.
            convertView = inflater.inflate(R.layout.trade_name_value_item, parent, false);
        }
        SubscribeQueryBean item = items.get(position);
        ((TextView) convertView.findViewById(R.id.trade_name_value_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.trade_name_value_value)).setText(item.value == null ? "" : item.value);
        return convertView;
    }
}
