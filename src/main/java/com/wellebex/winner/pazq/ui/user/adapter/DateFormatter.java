/*
 * News list adapter with a fixed header row at position 0. Every later position maps to
 * items[position - 1]. The header is not clickable and uses view type 0; news rows use type 1 and
 * show title, digest and a formatted time.
 */
package com.wellebex.winner.pazq.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.data.bean.MsgInfoType;

import java.util.List;

/**
 * 要闻列表：第一行是"要闻"标题（不是资讯，所以资讯从第二行起），其后每行标题、摘要和时间
 * （时间按 ui.user.util.DateFormatter 的规则显示）
 */
public class DateFormatter extends BaseAdapter {

    private final Context context;
    private final List<MsgInfoType> items;

    public DateFormatter(Context context, List<MsgInfoType> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty or null list shows no rows at all, not even the header. Otherwise the header
        // adds one: three items give four rows.
        return items == null || items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no item, so position 0 returns null; position 2 returns items[1].
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is a news row, so recycled views are never mixed between
        // the two layouts.
        return position == 0 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return position > 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header has no data to bind, so a recycled header view is returned unchanged.
        if (position == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.news_list_title, parent, false);
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
        }
        // The offset of one skips the header: position 1 shows items[0].
        MsgInfoType info = items.get(position - 1);
        ((TextView) convertView.findViewById(R.id.news_list_item_title)).setText(info.title);
        TextView digest = (TextView) convertView.findViewById(R.id.news_list_item_digest);
        digest.setText(info.digest);
        // An empty digest is hidden so the row has no blank line. The time below is formatted by
        // the util DateFormatter, not by this class.
        digest.setVisibility(info.digest == null || info.digest.length() == 0 ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.news_list_item_time))
                .setText(com.wellebex.winner.pazq.ui.user.util.DateFormatter.format(info.showtime));
        return convertView;
    }
}
