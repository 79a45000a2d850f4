/*
 * List adapter over trade menu items. Each item is rendered as a one-line text row with its name
 * and, when ActivityRegistry knows the item's id, that page's icon on the left.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.config.menu.TradeMenuConfig;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A trade menu as a list: one row per menu item, its name with the page's icon when the page has one.
 */
public class ItemAdapter extends ItemListAdapter<TradeMenuConfig.TradeMenuItem> {
    public ItemAdapter(Context context) {
        // The platform's simple_list_item_1 layout has a TextView as its root, which the cast in
        // bind relies on.
        super(context, new ArrayList<TradeMenuConfig.TradeMenuItem>(), android.R.layout.simple_list_item_1);
    }

    public void setData(List<TradeMenuConfig.TradeMenuItem> items) {
        // Null becomes an empty list. No refresh is triggered, so callers must call
        // notifyDataSetChanged themselves.
        this.items = items == null ? new ArrayList<TradeMenuConfig.TradeMenuItem>() : items;
    }

    @Override
    protected void bind(View convertView, TradeMenuConfig.TradeMenuItem item, int position) {
        TextView text = (TextView) convertView;
        text.setText(item.getName());
        ActivityStruct struct = ActivityRegistry.getInstance().getActivityStruct(item.getId());
        // A resource of 0 clears the left drawable, so a recycled row that had an icon loses it
        // when the new item's page is not registered.
        text.setCompoundDrawablesWithIntrinsicBounds(struct == null ? 0 : struct.getIconRes(), 0, 0, 0);
    }
}
