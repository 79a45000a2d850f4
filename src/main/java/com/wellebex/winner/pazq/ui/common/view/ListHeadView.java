/*
 * Builds a header row of equal-width centred TextViews from a title array. Each flag setter stores
 * its value and calls rebuild, which drops every child and recreates them from the current titles
 * and flags, so setters can be called in any order. A caller-supplied view can replace the titles,
 * and an optional one-pixel line is drawn along the bottom edge over the children.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

/**
 * 列表的表头：一排等宽的标题。组合标题（"A/B"）可分两行显示。
 */
public class ListHeadView extends LinearLayout {

    /**
     * Never null: setHeadView turns a null array into an empty one.
     */
    private String[] titles = new String[0];
    private int titleColor;
    private boolean combinedTitle;
    private boolean sortable;
    private boolean headerEnabled = true;
    private boolean titleVisible = true;
    private boolean showFootLine;
    /**
     * Uses Paint's default black until setFootLineColor is called.
     */
    private final android.graphics.Paint footLinePaint = new android.graphics.Paint();

    public ListHeadView(Context context) {
        super(context);
        init();
    }

    public ListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        titleColor = getResources().getColor(R.color.c_666);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_5dp);
        setPadding(padding, padding, padding, padding);
    }

    /** 设置表头标题 */
    public void setHeadView(String[] titles) {
        // The array is kept as passed, so later changes to it by the caller show on the next
        // rebuild.
        this.titles = titles == null ? new String[0] : titles;
        rebuild();
    }

    /** 以给出的视图作表头 */
    public void setHeadView(android.view.View headView) {
        // Titles are cleared, so any later flag setter's rebuild removes this view and leaves the
        // row empty.
        titles = new String[0];
        removeAllViews();
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 设置表头标题和文字颜色 */
    public void setTitles(String[] titles, int color) {
        // The colour is stored before setHeadView so its rebuild already uses it.
        this.titleColor = color;
        setHeadView(titles);
    }

    /** 标题是否为"A/B"组合，组合时分两行显示 */
    public void setCombinedTitle(boolean combined) {
        this.combinedTitle = combined;
        rebuild();
    }

    /** 与 setCombinedTitle 相同 */
    public void setDoubleRowTitle(boolean doubleRow) {
        setCombinedTitle(doubleRow);
    }

    /** 标题是否可点（排序） */
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
        rebuild();
    }

    public void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
        rebuild();
    }

    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        rebuild();
    }

    public String[] getTitles() {
        return titles;
    }

    /** 表头下沿是否画一条线 */
    public void setShowFootLine(boolean show) {
        this.showFootLine = show;
        setWillNotDraw(false);
        invalidate();
    }

    public void setFootLineColor(int color) {
        footLinePaint.setColor(color);
        invalidate();
    }

    /** 标题文字颜色 */
    public void setTextColor(int color) {
        this.titleColor = color;
        rebuild();
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showFootLine) {
            // Covers the last pixel row, from height - 1 to height; drawn after the children so
            // they cannot hide it.
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), footLinePaint);
        }
    }

    private void rebuild() {
        removeAllViews();
        // Hidden titles leave the row empty while titles and flags are kept for when visibility
        // returns.
        if (!titleVisible) {
            return;
        }
        for (String title : titles) {
            TextView tv = new TextView(getContext());
            String text = title == null ? "" : title;
            if (combinedTitle) {
                // Every slash becomes a line break, so "A/B" shows "A" above "B".
                text = text.replace("/", "\n");
            }
            tv.setText(text);
            tv.setTextColor(titleColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setGravity(Gravity.CENTER);
            tv.setEnabled(headerEnabled);
            tv.setClickable(sortable);
            // Zero width with weight 1 splits the width equally, e.g. four titles each get a
            // quarter of the space inside the padding.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
