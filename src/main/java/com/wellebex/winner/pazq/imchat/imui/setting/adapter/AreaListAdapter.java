/*
 * Lists area names as rows of the im_area_item layout, one string per row. The arrow is fixed at
 * construction and is either shown on every row or hidden on every row. The names list is held by
 * reference, so the caller must notify the adapter after editing it.
 */
package com.wellebex.winner.pazq.imchat.imui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

import java.util.List;

/**
 * 地区（省、市）列表：每行一个地名；选省时行尾有箭头（还要选市），选市时没有。
 */
public class AreaListAdapter extends BaseAdapter {
    private final List<String> areas;
    private final Context context;
    private final boolean showArrow;

    /**
     * Defaults to showing the arrow, which is the province case where a city is still to be
     * picked.
     */
    public AreaListAdapter(List<String> areas, Context context) {
        this(areas, context, true);
    }

    public AreaListAdapter(List<String> areas, Context context, boolean showArrow) {
        this.areas = areas;
        this.context = context;
        this.showArrow = showArrow;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.im_area_item, parent, false);
        ((TextView) v.findViewById(R.id.area_name)).setText(areas.get(position));
        // Visibility is set on every bind, not only on inflate, so a recycled row never keeps a
        // stale arrow state.
        v.findViewById(R.id.area_arrow).setVisibility(showArrow ? View.VISIBLE : View.GONE);
        return v;
    }
}
