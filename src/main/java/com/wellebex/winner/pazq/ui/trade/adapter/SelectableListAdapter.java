package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.wellebex.winner.pazq.R;

import java.util.List;

/**
 * 单选列表：每行一个选项，选中的一行打勾。未选时 getCheckedIndex 为-1。
 */
public class SelectableListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> items;
    private int checkedIndex = -1;

    public SelectableListAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
        notifyDataSetChanged();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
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
            convertView = inflater.inflate(R.layout.selectable_list_item, parent, false);
        }
        CheckedTextView text = (CheckedTextView) convertView.findViewById(R.id.selectable_list_item_text);
        text.setText(items.get(position));
        text.setChecked(position == checkedIndex);
        return convertView;
    }
}
