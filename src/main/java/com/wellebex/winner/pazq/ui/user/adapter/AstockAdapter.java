package com.wellebex.winner.pazq.ui.user.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.user.bean.PinnedSectionBean;

import java.util.List;

/**
 * A股直播列表：分段行显示日期，内容行显示时间、标题和正文
 */
public class AstockAdapter extends BaseAdapter {

    private final Context context;
    private final List<PinnedSectionBean> items;

    public AstockAdapter(Context context, List<PinnedSectionBean> items) {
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).getType() == PinnedSectionBean.ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinnedSectionBean bean = items.get(position);
        if (bean.getType() == PinnedSectionBean.SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.live_stock_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.live_stock_section_date)).setText(bean.getAstockData().time);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_stock_item, parent, false);
        }
        LiveItemBinder.bind(convertView, bean.getAstockData().time, bean.getAstockData().title, bean.getAstockData().contentHtml);
        return convertView;
    }

    /** 内容行：时间、标题（没有时不显示）、正文（html） */
    static class LiveItemBinder {
        static void bind(View row, String time, String title, String contentHtml) {
            ((TextView) row.findViewById(R.id.live_stock_item_time)).setText(time);
            TextView titleView = (TextView) row.findViewById(R.id.live_stock_item_title);
            titleView.setText(title);
            titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
            ((TextView) row.findViewById(R.id.live_stock_item_stockview_content))
                    .setText(contentHtml == null ? "" : Html.fromHtml(contentHtml).toString().trim());
        }
    }
}
