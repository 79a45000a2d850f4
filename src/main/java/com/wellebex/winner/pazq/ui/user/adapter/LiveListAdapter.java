/*
 * Base adapter for live lists with two kinds of rows. Subclasses supply each bean's type and its
 * three texts. getView picks the layout from the type: section rows show only the first text as a
 * date, and content rows show time, title and content. The type values are used directly as view
 * types and click flags. With getViewTypeCount returning 2, the item and section constants must be
 * 0 and 1. Only content rows can be clicked.
 */
package com.wellebex.winner.pazq.ui.user.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

import java.util.List;

/**
 * 直播列表（A股、全球）：分段行显示日期，内容行显示时间、标题和正文
 */
public abstract class LiveListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    private final int itemType;
    private final int sectionType;

    protected LiveListAdapter(Context context, List<T> items, int itemType, int sectionType) {
        this.context = context;
        this.items = items;
        this.itemType = itemType;
        this.sectionType = sectionType;
    }

    /** 行的类型（itemType 或 sectionType） */
    protected abstract int getType(T bean);

    /** 行的时间（分段行为日期）、标题和正文（html） */
    protected abstract String[] getTexts(T bean);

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
        // The bean's type value is returned as the view type, so it must be 0 or 1.
        return getType(items.get(position));
    }

    @Override
    public boolean isEnabled(int position) {
        // Only rows whose type equals itemType can be clicked; section rows are headers.
        return getType(items.get(position)) == itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T bean = items.get(position);
        String[] texts = getTexts(bean);
        // A section row uses only texts[0]; the title and content are ignored.
        if (getType(bean) == sectionType) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.live_stock_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.live_stock_section_date)).setText(texts[0]);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_stock_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.live_stock_item_time)).setText(texts[0]);
        TextView titleView = (TextView) convertView.findViewById(R.id.live_stock_item_title);
        titleView.setText(texts[1]);
        // An empty title is hidden. The content is then converted from HTML to plain text with
        // markup removed and trimmed; null content shows as "".
        titleView.setVisibility(texts[1] == null || texts[1].length() == 0 ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.live_stock_item_stockview_content))
                .setText(texts[2] == null ? "" : Html.fromHtml(texts[2]).toString().trim());
        return convertView;
    }
}
