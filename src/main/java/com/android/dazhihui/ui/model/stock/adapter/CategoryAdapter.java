/*
 * Adapts parallel arrays of names and ids to a list widget, one plain TextView row per name.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The categories (contracts) of a market for a drop-down: one line per name; the item id is the
 * category's market id.
 */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    private final int[] ids;
    private final String[] names;

    public CategoryAdapter(Context context, int[] ids, String[] names) {
        this.context = context;
        this.ids = ids;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The row count follows names only; null names give an empty list.
        return names == null ? 0 : names.length;
    }

    @Override
    public String getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // When ids is null or shorter than names, the position itself is the id; for example, ids
        // {41, 42} with three names give 41, 42 and 2.
        return ids != null && position < ids.length ? ids[position] : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView when given one and otherwise creates one; padding and text
        // are reset either way.
        TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        v.setPadding(24, 16, 24, 16);
        v.setText(names[position]);
        return v;
    }
}
