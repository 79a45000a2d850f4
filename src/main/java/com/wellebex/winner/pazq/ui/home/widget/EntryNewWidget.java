/*
 * Builds the home icon grid from AppConfigManager's display entries. refreshIcons runs from the
 * constructor and can be called again to rebuild, laying the entries out in horizontal rows of
 * four equal-weight cells. Each cell shows the entry's icon, or a fallback, above its title. A tap
 * routes to a web page or a page id through PageNavigator, then reports the entry's event if it
 * has one. The 1-based positions written onto the entries are reassigned on every rebuild.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.UrlParser;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.model.AppConfigManager;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

import java.util.List;

/**
 * 首页图标入口：每行四个，点击打开入口的页面（页面id或网页链接）
 */
public class EntryNewWidget extends BaseWidget {

    private static final int COLUMNS = 4;

    public EntryNewWidget(Context context) {
        this(context, null);
    }

    public EntryNewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the entry configuration at construction time, so the icons reflect whatever
        // AppConfigManager holds when the widget is created.
        refreshIcons();
    }

    /**
     * 按当前的入口配置重建图标
     */
    public void refreshIcons() {
        removeAllViews();
        List<EntryBean> entries = AppConfigManager.getInstance().getDisplayEntries();
        LinearLayout row = null;
        for (int i = 0; i < entries.size(); i++) {
            // A new row starts at every multiple of four, so entries 0-3 go in the first row and
            // 4-7 in the second; row is set before first use because i starts at 0.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            EntryBean entry = entries.get(i);
            // Stores the 1-based place in the grid on the entry itself, overwriting any earlier
            // value.
            entry.setPosition(i + 1);
            // Width 0 with weight 1 splits each row into equal columns.
            row.addView(createItem(entry), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // 最后一行补空位，使图标对齐
        if (row != null) {
            // Starts at the count in the last row and adds blanks until it reaches four: 6 entries
            // leave 2 in the last row and add 2 spacers, while 8 entries give 0 and the i > 0
            // check adds none.
            for (int i = entries.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 1, 1));
            }
        }
    }

    private View createItem(final EntryBean entry) {
        int padding = dp(10);
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, padding, 0, padding);

        ImageView icon = new ImageView(getContext());
        // An iconId of 0 means no icon resource, so the app-guide image is shown instead.
        icon.setImageResource(entry.iconId != 0 ? entry.iconId : R.mipmap.icon_entry_app_guide);
        item.addView(icon, new LayoutParams(dp(36), dp(36)));

        TextView title = new TextView(getContext());
        title.setText(entry.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(getResources().getColor(R.color.c_333333));
        title.setGravity(Gravity.CENTER);
        item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(entry);
            }
        });
        return item;
    }

    private void open(EntryBean entry) {
        // Actions that are web URLs open in a web page titled with the entry title; anything else
        // is treated as a page id with no extra data.
        if (UrlParser.isWebUrl(entry.action)) {
            PageNavigator.openUrl(getContext(), entry.action, entry.title);
        } else {
            PageNavigator.openPage(getContext(), entry.action, null);
        }
        // Tracking happens after navigation, and only when an event id is configured.
        if (entry.eventId != null) {
            EventTracker.onEvent(getContext(), entry.eventId, entry.eventLabel);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
