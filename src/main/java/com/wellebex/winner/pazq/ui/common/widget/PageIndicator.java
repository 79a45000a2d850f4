/*
 * A centered horizontal row of 8 dp dots, one per page. setNum rebuilds the dots and clears the
 * highlight. select repaints every dot, giving the chosen one the selected color and all others
 * the translucent normal color.
 */
package com.wellebex.winner.pazq.ui.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 翻页指示器：一排圆点，当前页的圆点高亮
 */
public class PageIndicator extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#80ffffff");
    private static final int COLOR_SELECTED = Color.parseColor("#e5403a");

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置页数
     */
    public void setNum(int num) {
        // Old dots are removed so the count always equals num; a num of zero or less leaves the
        // row empty.
        removeAllViews();
        int size = dp(8);
        int margin = dp(4);
        for (int i = 0; i < num; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
        }
        // An index of -1 matches no child, so new dots all start unselected until select is called
        // with a real page.
        select(-1);
    }

    /**
     * 选中第index页
     */
    public void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own new oval drawable; an index outside 0 to count-1 leaves every
            // dot in the normal color.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackgroundDrawable(d);
            getChildAt(i).setSelected(i == index);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density and truncates, e.g. 8 dp at density 2.75
        // gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
