package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.config.menu.TradeMenuConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A trade menu as a list: one row per menu item, its name with the page's icon when the page has one.
 */
public class ItemAdapter extends BaseAdapter {
    private final Context context;
    private List<TradeMenuConfig.TradeMenuItem> items = new ArrayList<TradeMenuConfig.TradeMenuItem>();

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TradeMenuConfig.TradeMenuItem> items) {
        this.items = items == null ? new ArrayList<TradeMenuConfig.TradeMenuItem>() : items;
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TradeMenuConfig.TradeMenuItem item = items.get(position);
        TextView text = (TextView) convertView;
        text.setText(item.getName());
        ActivityStruct struct = ActivityRegistry.getInstance().getActivityStruct(item.getId());
        text.setCompoundDrawablesWithIntrinsicBounds(struct == null ? 0 : struct.getIconRes(), 0, 0, 0);
        return convertView;
    }
}
