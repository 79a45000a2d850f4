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
 * 要闻列表：每行标题、摘要和时间（时间按 ui.user.util.DateFormatter 的规则显示）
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
            convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
        }
        MsgInfoType info = items.get(position);
        ((TextView) convertView.findViewById(R.id.news_list_item_title)).setText(info.title);
        TextView digest = (TextView) convertView.findViewById(R.id.news_list_item_digest);
        digest.setText(info.digest);
        digest.setVisibility(info.digest == null || info.digest.length() == 0 ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.news_list_item_time))
                .setText(com.wellebex.winner.pazq.ui.user.util.DateFormatter.format(info.showtime));
        return convertView;
    }
}
