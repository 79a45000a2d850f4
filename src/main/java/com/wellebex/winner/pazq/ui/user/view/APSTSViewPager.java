/*
 * A ViewPager whose swipe handling can be switched off. With the flag set, both touch hooks return
 * false, so the pager neither takes touches from its children nor scrolls itself, while
 * setCurrentItem still changes pages.
 */
package com.wellebex.winner.pazq.ui.user.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关掉手势翻页的 ViewPager：setNoFocus(true) 后只能由代码（标签）切换页面
 */
public class APSTSViewPager extends ViewPager {

    /**
     * Defaults to false, so swiping works until setNoFocus(true) is called.
     */
    private boolean noFocus;

    public APSTSViewPager(Context context) {
        super(context);
    }

    public APSTSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoFocus(boolean noFocus) {
        this.noFocus = noFocus;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noFocus && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noFocus && super.onTouchEvent(ev);
    }
}
