/*
 * A header TextView, hidden until pulled, shows pull or release text plus refreshTime while the
 * finger moves down from downY with position 0 in view. On lift-up beyond 60 dp with a listener
 * set, refreshing is set, the header shows the refreshing text and onRefresh is called;
 * stopRefresh hides the header again. Every event still goes on to ExpandableListView, so the list
 * keeps its own scrolling during a pull.
 */
package com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.reflashlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * 可下拉刷新的分组列表：在顶部下拉超过一定距离松手后 onRefresh，数据回来后由页面调用 stopRefresh；
 * 下拉时显示上次刷新的时间.
 */
public class ReflashExpandableListView extends ExpandableListView {

    /** 刷新和加载更多的回调 */
    public interface IMyReflashListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 下拉超过这个距离（dp）松手即刷新 */
    private static final int PULL_DISTANCE_DP = 60;

    private TextView headerView;
    private IMyReflashListViewListener listener;
    private boolean refreshing;
    /**
     * A value of -1 means there is no reference point for measuring the pull.
     */
    private float downY = -1;
    private String refreshTime;

    public ReflashExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public ReflashExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 12 dp of vertical padding converted to pixels.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, pad, 0, pad);
        headerView.setVisibility(View.GONE);
        addHeaderView(headerView, null, false);
    }

    public void setXListViewListener(IMyReflashListViewListener l) {
        listener = l;
    }

    /** 上次刷新的时间，下拉时显示 */
    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The reference point resets while the list is scrolled away from the top, so the
                // pull is measured from where position 0 came back into view.
                if (downY < 0 || getFirstVisiblePosition() != 0) {
                    downY = ev.getY();
                }
                // Only downward travel while not refreshing updates the header; the time is
                // appended after two spaces when set.
                if (!refreshing && getFirstVisiblePosition() == 0 && ev.getY() - downY > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    String text = pulledEnough(ev.getY() - downY) ? "松开刷新" : "下拉刷新";
                    headerView.setText(refreshTime == null ? text : text + "  " + refreshTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real lift-up can start a refresh, and only with a listener present.
                if (ev.getAction() == MotionEvent.ACTION_UP
                        && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0 && pulledEnough(ev.getY() - downY)
                        && listener != null) {
                    refreshing = true;
                    headerView.setText("正在刷新...");
                    listener.onRefresh();
                } else if (!refreshing) {
                    headerView.setVisibility(View.GONE);
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean pulledEnough(float dy) {
        // Strictly more than 60 dp; at density 2 that means more than 120 px.
        return dy > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }
}
