/*
 * Generic list adapter that holds items and a row layout resource. It inflates the layout only
 * when no recycled row is offered, then hands each row, with its item and position, to the
 * subclass's bind.
 */
package com.wellebex.winner.pazq.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 每项一行的列表：项在 items 里，行视图由布局 layout 生成（旧行照用），子类把项填进行视图（bind）。
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected List<T> items;
    private final int layout;

    protected ItemListAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    /** 把第 position 项填进它的行视图 */
    protected abstract void bind(View row, T item, int position);

    @Override
    public int getCount() {
        // items must not be null here; unlike the other adapters, there is no null guard.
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
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // bind runs for fresh and recycled rows alike, so every field it shows must be set on each
        // call.
        bind(convertView, items.get(position), position);
        return convertView;
    }
}
