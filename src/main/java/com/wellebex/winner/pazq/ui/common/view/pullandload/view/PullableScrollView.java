/*
 * ScrollView that allows pull-down at its top and pull-up at its bottom only after
 * setHASMORELIVE(true).
 */
package com.wellebex.winner.pazq.ui.common.view.pullandload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.wellebex.winner.pazq.ui.common.view.pullandload.Pullable;

/**
 * 可下拉刷新、上拉加载的 ScrollView：滚到顶时可下拉；滚到底且还有下一页时可上拉
 */
public class PullableScrollView extends ScrollView implements Pullable {

    /**
     * False by default, so pulling up stays off until it is set.
     */
    private boolean hasMore;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 是否还有下一页（决定能否上拉加载） */
    public void setHASMORELIVE(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        if (!hasMore) {
            return false;
        }
        if (getChildCount() == 0) {
            // With no child there is nothing to scroll, so the bottom is reached at once.
            return true;
        }
        // At or past the last scroll position: a 2000 px child in an 800 px view allows pulling up
        // at scrollY 1200 or more.
        return getScrollY() >= getChildAt(0).getMeasuredHeight() - getMeasuredHeight();
    }
}
