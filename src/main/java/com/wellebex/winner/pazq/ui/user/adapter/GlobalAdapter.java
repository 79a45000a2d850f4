package com.wellebex.winner.pazq.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.user.bean.GlobalPinnedSectionBean;

import java.util.List;

/**
 * 全球直播列表：分段行显示日期，内容行显示时间、标题和正文
 */
public class GlobalAdapter extends BaseAdapter {

    private final Context context;
    private final List<GlobalPinnedSectionBean> items;

    public GlobalAdapter(Context context, List<GlobalPinnedSectionBean> items) {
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
        return items.get(position).getType() == GlobalPinnedSectionBean.ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GlobalPinnedSectionBean bean = items.get(position);
        if (bean.getType() == GlobalPinnedSectionBean.SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.live_stock_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.live_stock_section_date)).setText(bean.getGlobalData().time);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_stock_item, parent, false);
        }
        AstockAdapter.LiveItemBinder.bind(convertView, bean.getGlobalData().time, bean.getGlobalData().title,
                bean.getGlobalData().contentHtml);
        return convertView;
    }
}
