/*
 * Builds the 待申购 tab as a vertical LinearLayout with one inflated row per stock in the waitlist of
 * a NewStocksList. A single shared instance keeps the set of names already added to the calendar
 * across init calls, and init reads that set when it fills each row's calendar label. Calling
 * markCalendarAdded after init changes no row already built; a later init picks the names up.
 * release drops the layout, and getView returns null until init runs again.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.bean.NewStocksList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The 待申购 tab: the new stocks of the coming days with their apply date, price and limit, marked
 * once they are in the calendar.
 */
public class WaitListManager {

    private static WaitListManager instance;

    /**
     * Matched by stock name, not code. The set only grows, and it survives both release and init.
     */
    private final Set<String> inCalendar = new HashSet<String>();
    private LinearLayout listView;

    public static synchronized WaitListManager getInstance() {
        if (instance == null) {
            instance = new WaitListManager();
        }
        return instance;
    }

    public void init(NewStocksList stocksList, Context context) {
        // Each call builds a new layout, so a view returned by an earlier getView is not updated.
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        List<NewStocksList.OneKeyApplyBean> list = stocksList.waitlist;
        // Unmarked stocks get an empty calendar label, so a reused name list never leaves a stale
        // marker.
        for (NewStocksList.OneKeyApplyBean bean : list) {
            View row = LayoutInflater.from(context).inflate(R.layout.new_stock_wait_item, listView, false);
            ((TextView) row.findViewById(R.id.new_stock_wait_item_name)).setText(bean.getName());
            ((TextView) row.findViewById(R.id.new_stock_wait_item_code)).setText(bean.getCode());
            ((TextView) row.findViewById(R.id.new_stock_wait_item_date)).setText(bean.getSgdate());
            ((TextView) row.findViewById(R.id.new_stock_wait_item_price)).setText(bean.getPrice());
            ((TextView) row.findViewById(R.id.new_stock_wait_item_limit)).setText(bean.getSgsx());
            ((TextView) row.findViewById(R.id.new_stock_wait_item_calendar))
                    .setText(inCalendar.contains(bean.getName()) ? context.getString(R.string.new_stock_center_in_calendar) : "");
            listView.addView(row);
        }
    }

    public View getView() {
        return listView;
    }

    /** The stocks (by name) whose apply date went into the calendar. */
    public void markCalendarAdded(ArrayList<String> names) {
        inCalendar.addAll(names);
    }

    public void release() {
        listView = null;
    }
}
