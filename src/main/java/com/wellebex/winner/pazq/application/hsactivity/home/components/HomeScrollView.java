/*
 * A ScrollView that takes over a touch gesture from its children only when the gesture is mainly
 * vertical. A GestureDetector reads the events passed to onInterceptTouchEvent, and its listener
 * locks the gesture as horizontal once a scroll step moves more sideways than up or down.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HomeScrollView extends ScrollView {
    private GestureDetector scrollDetector = new GestureDetector(new ScrollGestureListener());
    /**
     * Stays false from the first scroll step that is mainly horizontal until ACTION_UP resets it.
     */
    private boolean verticalScroll = true;

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 只有竖直方向的滑动才由本视图拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            verticalScroll = true;
        }
        // Because of short-circuiting, the detector sees only those events that the ScrollView
        // itself wants to intercept.
        if (super.onInterceptTouchEvent(ev) && scrollDetector.onTouchEvent(ev)) {
            return true;
        }

        return false;
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (verticalScroll) {
                // For example, distanceY 12 and distanceX 5 keeps the gesture vertical, while
                // distanceX 12 and distanceY 5 makes it horizontal for the rest of the gesture.
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    verticalScroll = true;
                } else {
                    verticalScroll = false;
                }
            }

            return verticalScroll;
        }

    }
}
