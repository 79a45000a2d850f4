package com.wellebex.winner.pazq.ui.common.view.newstockcenterscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuBar;

/**
 * Scroll view of the new-stock centre: shows the pinned copy of the tab bar once the in-content
 * bar scrolls up to it, and asks its listener for the next page on reaching the bottom while more
 * pages are offered (footer: "load more" / loading).
 */
public class NewStockCenterScrollView extends ScrollView {

    public interface OnRefreshListener {
        void onLoadMore();
    }

    private ScrollMenuBar fixedMenuBar, activeMenuBar;
    private final int[] fixedLocation = new int[2], activeLocation = new int[2];
    private View addMoreView, loadingView;
    private OnRefreshListener listener;
    private boolean loading;
    private boolean canLoadMore;

    public NewStockCenterScrollView(Context context) {
        super(context);
    }

    public NewStockCenterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewStockCenterScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The footer holding the "load more" row and the loading row. */
    public void setContentView(LinearLayout footerView) {
        addMoreView = footerView.findViewById(R.id.rl_add_more);
        loadingView = footerView.findViewById(R.id.refresh_progress);
        showFooter(false, false);
    }

    /** fix: the pinned bar at the top; active: the bar inside the content. */
    public void setMenuBars(ScrollMenuBar fix, ScrollMenuBar active) {
        fixedMenuBar = fix;
        activeMenuBar = active;
    }

    /** Back to the top with the pinned bar hidden and no paging offered. */
    public void resetScroll() {
        scrollTo(0, 0);
        loading = false;
        canLoadMore = false;
        showFooter(false, false);
        if (fixedMenuBar != null) {
            fixedMenuBar.setVisibility(View.GONE);
        }
    }

    public void setOnRefreshScrollViewListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Paging is possible from now on. */
    public void enableRefresh() {
        canLoadMore = true;
    }

    /** More pages to load: the footer offers them. */
    public void setHasMore() {
        canLoadMore = true;
        showFooter(true, false);
    }

    /** Everything is loaded: no footer, no paging. */
    public void setNoMore() {
        canLoadMore = false;
        loading = false;
        showFooter(false, false);
    }

    /** A page has arrived. */
    public void finishLoading() {
        if (loading) {
            loading = false;
            showFooter(canLoadMore, false);
        }
    }

    private void showFooter(boolean addMore, boolean busy) {
        if (addMoreView != null) {
            addMoreView.setVisibility(addMore ? VISIBLE : GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(busy ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fixedMenuBar != null && activeMenuBar != null) {
            fixedMenuBar.getLocationOnScreen(fixedLocation);
            activeMenuBar.getLocationOnScreen(activeLocation);
            if (activeLocation[1] <= fixedLocation[1]) {
                if (fixedMenuBar.getVisibility() != View.VISIBLE) {
                    if (fixedMenuBar.getChecked() != activeMenuBar.getChecked()) {
                        fixedMenuBar.setChecked(activeMenuBar.getChecked());
                    }
                    fixedMenuBar.setVisibility(View.VISIBLE);
                }
            } else if (fixedMenuBar.getVisibility() == View.VISIBLE) {
                if (fixedMenuBar.getChecked() != activeMenuBar.getChecked()) {
                    activeMenuBar.setChecked(fixedMenuBar.getChecked());
                }
                fixedMenuBar.setVisibility(View.GONE);
            }
        }
        if (getChildCount() > 0 && getHeight() + t >= getChildAt(0).getHeight() && !loading && canLoadMore) {
            loading = true;
            post(new Runnable() {
                @Override
                public void run() {
                    showFooter(false, true);
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            });
        }
    }
}
