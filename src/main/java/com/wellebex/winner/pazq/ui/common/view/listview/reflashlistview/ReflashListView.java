/*
 * Extends ListView with a TextView header for pull-to-refresh and a TextView footer for load-more,
 * both added in init and hidden at first. Touch handling measures the drag from a down y taken
 * while the first row is visible; releasing after pulling more than 60 dp calls onRefresh, and
 * reaching the last row when scrolling stops, or clicking the footer, calls onLoadMore. The
 * refreshing and loading flags block repeat calls until the page calls stopRefresh or
 * stopLoadMore. The list is its own scroll listener and forwards both scroll callbacks to any
 * listener set from outside.
 */
package com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表：顶部下拉超过一定距离松手后 onRefresh，
 * 滚到底部（或点击底部"加载更多"）时 onLoadMore；数据回来后由页面调用 stopRefresh / stopLoadMore。
 */
public class ReflashListView extends ListView implements AbsListView.OnScrollListener {

    /** 刷新和加载更多的回调 */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 下拉超过这个距离（dp）松手即刷新 */
    private static final int PULL_DISTANCE_DP = 60;

    /**
     * Added as a non-selectable header item, so it is position 0 and counts in getCount; a first
     * visible position of 0 means the list is at its top.
     */
    private TextView headerView;
    private TextView footerView;
    private OnRefreshListener listener;
    /**
     * Receives the scroll events, since setOnScrollListener is overridden to store the listener
     * here.
     */
    private OnScrollListener outerScrollListener;
    private boolean refreshEnable = true;
    private boolean loadEnable = false;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no drag start is known.
     */
    private float downY = -1;
    /**
     * Appended after the pull prompt when set.
     */
    private String refreshTime;

    public ReflashListView(Context context) {
        super(context);
        init(context);
    }

    public ReflashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReflashListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, pad, 0, pad);
        headerView.setVisibility(View.GONE);
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setText("加载更多");
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // Registered through super because this class's own setOnScrollListener only stores an
        // outer listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(OnRefreshListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
        // Only the header is hidden; a refresh already running stays flagged until stopRefresh.
        if (!enable) {
            headerView.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            // Clearing the flag lets loading start again after the feature is enabled once more.
            loading = false;
        }
    }

    /** 上次刷新的时间，下拉时显示 */
    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loading = false;
        // Only the footer text is reset; its visibility is unchanged.
        footerView.setText("加载更多");
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    private void startRefresh() {
        if (refreshing || listener == null) {
            // An ongoing refresh keeps its header visible; with no listener the header is hidden
            // and nothing starts.
            headerView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
            return;
        }
        refreshing = true;
        headerView.setText("正在刷新...");
        headerView.setVisibility(View.VISIBLE);
        listener.onRefresh();
    }

    private void startLoadMore() {
        // Guards against loading when disabled, while a page is already on its way, or with no
        // listener.
        if (!loadEnable || loading || listener == null) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While the list is not at its top, the start point keeps moving, so the pull is
                // counted from where the top was reached.
                if (downY < 0 || getFirstVisiblePosition() != 0) {
                    downY = ev.getY();
                }
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && ev.getY() - downY > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    // At density 2 the threshold is 120 px: a 150 px pull shows the release
                    // prompt, 100 px the pull prompt.
                    String text = pulledEnough(ev.getY() - downY) ? "松开刷新" : "下拉刷新";
                    headerView.setText(refreshTime == null ? text : text + "  " + refreshTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real release starts a refresh; a cancel just hides the header unless a
                // refresh is running.
                if (ev.getAction() == MotionEvent.ACTION_UP
                        && refreshEnable && downY >= 0 && getFirstVisiblePosition() == 0 && pulledEnough(ev.getY() - downY)) {
                    startRefresh();
                } else if (!refreshing) {
                    headerView.setVisibility(View.GONE);
                }
                // Resetting forces the next drag to take a fresh start point.
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean pulledEnough(float dy) {
        return dy > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last row, the footer item included, in view;
        // startLoadMore still checks loadEnable.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (outerScrollListener != null) {
            // Forwarded after the internal check so outer listeners see every state change.
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
