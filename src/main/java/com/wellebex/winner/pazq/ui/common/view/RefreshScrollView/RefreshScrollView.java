/*
 * Adds pull-to-refresh to a ScrollView by placing a header above the content in one vertical
 * LinearLayout and hiding it with a negative top margin. While the view is scrolled to the top,
 * finger drags move that margin at half speed, clamped between minus and plus the header height.
 * Releasing once the margin has reached zero enters the refreshing state, calls the listener and
 * collapses the header after a fixed delay. The state int is kept here and passed on to the
 * header: 0 while the header is less than fully shown, 1 once it is fully shown, 2 after release
 * while refreshing.
 */
package com.wellebex.winner.pazq.ui.common.view.RefreshScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView：内容（setupContainer）上方有一个隐藏的 {@link ScrollViewHeader}，
 * 在顶部下拉超过头部高度松手即进入刷新状态并回调 {@link OnRefreshListener}，稍后头部自动收起。
 */
public class RefreshScrollView extends ScrollView {

    /** 刷新状态保持多久后收起头部（毫秒） */
    private static final int REFRESH_SHOW_MS = 800;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * ScrollView takes a single child, so the header (index 0) and the content both live inside
     * this layout.
     */
    private LinearLayout container;
    private ScrollViewHeader header;
    private int headerHeight;
    private boolean enableRefresh;
    private OnRefreshListener listener;
    /**
     * -1 means no start y is known for the current drag.
     */
    private float lastY = -1;
    private int state;

    public RefreshScrollView(Context context) {
        super(context);
        init(context);
    }

    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // In the layout editor no header is made; header stays null and onTouchEvent falls back to
        // plain scrolling.
        if (isInEditMode()) {
            return;
        }
        header = new ScrollViewHeader(context);
        container.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // An unspecified measure gives the header's natural height before any layout pass, which
        // the negative margin then hides exactly.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        header.setTopMargin(-headerHeight);
    }

    /** 放入内容视图（替换之前的内容） */
    public void setupContainer(View content) {
        // Keeps index 0, the header, and removes any earlier content.
        while (container.getChildCount() > 1) {
            container.removeViewAt(1);
        }
        container.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setOnRefreshScrollViewListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing (state 2), touches only scroll.
        if (!enableRefresh || header == null || state == 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // If the down was not seen, the first move becomes the starting point.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int margin = header.getTopMargin();
                // Acts only at the very top; it also runs while the header is partly shown, so an
                // upward drag collapses the header before the content scrolls.
                if (getScrollY() == 0 && (dy > 0 || margin > -headerHeight)) {
                    // With a header height of 100, margin -100 and a 60 px downward move, the
                    // margin becomes -100 + 30 = -70; results stay within -100..100.
                    margin = Math.max(-headerHeight, Math.min(headerHeight, margin + (int) (dy / 2)));
                    header.setTopMargin(margin);
                    // State 1 starts when the margin reaches 0, i.e. the whole header is showing.
                    setState(margin >= 0 ? 1 : 0);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (state == 1) {
                    setState(2);
                    // A margin of 0 leaves exactly the header visible while refreshing.
                    header.setTopMargin(0);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    // Collapses after 800 ms however long the data takes; stopRefresh can also be
                    // called earlier.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopRefresh();
                        }
                    }, REFRESH_SHOW_MS);
                    return true;
                } else if (header.getTopMargin() > -headerHeight) {
                    // A short pull snaps the header back out of sight.
                    header.setTopMargin(-headerHeight);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 收起头部，回到下拉刷新状态 */
    public void stopRefresh() {
        setState(0);
        header.setTopMargin(-headerHeight);
    }

    private void setState(int state) {
        this.state = state;
        header.setState(state);
    }
}
