/*
 * Wraps a ScrollOverListView with an inflated footer that shows text and a progress bar, and acts
 * as the list's OnScrollOverListener. Pulling up at the bottom starts a "more" load only when auto
 * fetch is on, no load is running, and the rows overflow the screen; fetchingMore then blocks
 * further loads until notifyDidMore. On lift-up, the list's static refreshTriggered flag is
 * checked and cleared, so onRefresh runs once per trigger. notifyDidMore and refreshComplete post
 * messages to uiHandler, which updates the footer and header on the thread that constructed this
 * view.
 */
package com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

/**
 * 带下拉刷新头部和"加载更多"页脚的ScrollOverListView：下拉松手调onRefresh，拉到底（或点页脚）调onMore，
 * 数据到后由notifyDidMore/refreshComplete结束。
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {

    public interface OnPullDownListener {
        void onRefresh();

        void onMore();
    }

    private static final int WHAT_DID_REFRESH = 3;
    private static final int WHAT_DID_MORE = 5;

    private ScrollOverListView listView;
    private RelativeLayout footerView;
    private TextView footerText;
    private ProgressBar footerLoading;
    private boolean autoFetchMore;
    /** 加载更多进行中，直到notifyDidMore */
    private boolean fetchingMore;
    /**
     * A no-op default lets onMore and onRefresh be called without a null check before a listener
     * is set.
     */
    private OnPullDownListener listener = new OnPullDownListener() {
        public void onRefresh() {
        }

        public void onMore() {
        }
    };

    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DID_REFRESH:
                    listView.onRefreshComplete();
                    break;
                case WHAT_DID_MORE:
                    // Clearing the flag allows the next load. The text is reset only when auto
                    // fetch is on, so "数据加载完毕" stays when it is off.
                    fetchingMore = false;
                    if (autoFetchMore) {
                        footerText.setText("加载更多");
                    }
                    footerLoading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullDownView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent because the ListView adds it as a footer below.
        footerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pull_down_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.pull_down_footer_text);
        footerLoading = (ProgressBar) footerView.findViewById(R.id.pull_down_footer_loading);
        listView = new ScrollOverListView(context);
        listView.setOnScrollOverListener(this);
        // A cache colour hint of 0 makes the scrolling cache transparent.
        listView.setCacheColorHint(0);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
    }

    /** 加载更多的数据已到（或失败），可再次加载 */
    public void notifyDidMore() {
        uiHandler.sendEmptyMessage(WHAT_DID_MORE);
    }

    /** 刷新的数据已到，收起头部 */
    public void refreshComplete() {
        uiHandler.sendEmptyMessage(WHAT_DID_REFRESH);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    /** 开启/关闭拉到底自动加载更多；关闭时页脚显示"数据加载完毕" */
    public void enableAutoFetchMore(boolean enable, int number) {
        if (enable) {
            // number is how many trailing rows still count as "at the bottom". With 1, the row
            // just before the footer being visible is enough.
            listView.setBottomPosition(number);
            footerText.setText("加载更多");
            footerLoading.setVisibility(View.GONE);
        } else {
            footerText.setText("数据加载完毕");
            footerLoading.setVisibility(View.GONE);
        }
        // While false, onListViewBottomAndPullUp refuses every load.
        autoFetchMore = enable;
    }

    public void setHideHeader() {
        listView.showRefresh = false;
    }

    public void setShowHeader() {
        listView.showRefresh = true;
    }

    public void setHideFooter() {
        footerView.setVisibility(GONE);
        footerText.setVisibility(GONE);
        footerLoading.setVisibility(GONE);
        // Hiding the footer also turns auto fetch off, without touching the list's bottom
        // position.
        enableAutoFetchMore(false, 1);
    }

    public void setShowFooter() {
        footerView.setVisibility(VISIBLE);
        footerText.setVisibility(VISIBLE);
        footerLoading.setVisibility(VISIBLE);
        // The progress bar is shown here, but enableAutoFetchMore(true) sets it back to GONE, so
        // only the text remains visible.
        enableAutoFetchMore(true, 1);
    }

    /** 行数超出一屏（不含页脚）才加载更多 */
    private boolean listOverScreen() {
        int first = listView.getFirstVisiblePosition();
        // Counts visible rows without the footer. Example: a header, 10 rows and a footer give
        // count 12; with first 0 and last 8, visible is 8 against a total of 11, so the list
        // overflows.
        int visible = listView.getLastVisiblePosition() - listView.getFooterViewsCount() - first + 1;
        int total = listView.getCount() - listView.getFooterViewsCount();
        return visible < total;
    }

    @Override
    public boolean onListViewBottomAndPullUp(int delta) {
        if (!autoFetchMore || fetchingMore) {
            return false;
        }
        if (!listOverScreen()) {
            return false;
        }
        // The flag is set before onMore so that further pull-up moves cannot start a second load.
        fetchingMore = true;
        footerText.setText("加载更多中...");
        footerLoading.setVisibility(View.VISIBLE);
        listener.onMore();
        // Returning true tells the list the move was consumed.
        return true;
    }

    @Override
    public boolean onMotionUp(MotionEvent ev) {
        // refreshTriggered is a static flag shared by every ScrollOverListView, raised by the list
        // when a pull passes the refresh distance.
        if (ScrollOverListView.refreshTriggered) {
            ScrollOverListView.refreshTriggered = false;
            listener.onRefresh();
        }
        // Returning false leaves the list's own lift-up handling to continue.
        return false;
    }
}
