/*
 * Lists feature entries, each row showing an icon, a title and an optional subtitle from an
 * EntryBean, and reuses inflated rows. A null list becomes an empty one, so the count is zero
 * instead of failing. The group spacing it exposes is a fixed 10dp resource value, and the page
 * decides where to apply it.
 */
package com.wellebex.winner.pazq.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.data.bean.EntryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能入口列表：每个入口一行，图标、标题和副标题。分组变化处由页面加大上边距（getGroupSpacing）。
 */
public class EntryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private final List<EntryBean> entries;

    public EntryAdapter(Context context, List<EntryBean> entries) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Guarding here lets getCount, getItem and getEntry skip null checks.
        this.entries = entries == null ? new ArrayList<EntryBean>() : entries;
    }

    public EntryBean getEntry(int position) {
        return entries.get(position);
    }

    /** 分组之间的间距（像素） */
    public int getGroupSpacing() {
        return context.getResources().getDimensionPixelSize(R.dimen.margin_10dp);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.entry_item, parent, false);
        }
        EntryBean entry = entries.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.entry_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.entry_item_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.entry_item_subtitle);
        // An iconId of 0 means no icon, and GONE lets the text take its space. VISIBLE is set
        // again in the other branch because a recycled row may have had the icon hidden.
        if (entry.iconId != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(entry.iconId);
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(entry.title);
        // Empty text rather than null clears a subtitle left over from a recycled row.
        subtitle.setText(entry.subtitle == null ? "" : entry.subtitle);
        return convertView;
    }
}
