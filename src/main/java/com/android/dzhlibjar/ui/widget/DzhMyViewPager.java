/*
 * ViewPager that stops intercepting for one whole gesture when a child sets
 * isChildPrecedenceIntercept, and clears the flag itself when that gesture ends.
 */
package com.android.dzhlibjar.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可左右翻页的容器：页里的网页或横向滑动的控件要求先处理手势时（isChildPrecedenceIntercept），
 * 本次手势不拦截，手指抬起后恢复
 */
public class DzhMyViewPager extends ViewPager {

    /** 由子控件设置：为true时本次手势交给子控件 */
    public boolean isChildPrecedenceIntercept = false;

    public DzhMyViewPager(Context context) {
        super(context);
    }

    public DzhMyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isChildPrecedenceIntercept) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The flag clears on the gesture's last event, which is still not intercepted, so
                // the next gesture pages normally.
                isChildPrecedenceIntercept = false;
            }
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
