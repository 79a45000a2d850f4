/*
 * A centred grey 15sp TextView filling its parent, with a no-data message as default text that
 * callers may replace through the usual TextView setters.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * PAListView 没有数据时显示的提示文字，居中显示，默认"暂无数据"
 */
public class ListEmptyView extends TextView {

    public ListEmptyView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        setTextSize(15);
        setText("暂无数据");
    }
}
