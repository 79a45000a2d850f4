/*
 * ListView with pull-down refresh at the top and pull-up load-more at the bottom. Touch moves
 * stretch a header view's visible height or a footer's bottom margin. On release, the list decides
 * whether to call LoadListener.onRefresh or onLoadMore, then animates the header or footer back
 * with a Scroller that computeScroll drives. The list registers itself as its own scroll listener
 * to track the item count, and forwards scroll events to the listener given through
 * setOnScrollListener. Callers end a refresh with stopRefresh, while loadingMore is cleared again
 * only by setPullLoadEnable(true).
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.wellebex.winner.pazq.R;

public class FriendListView extends ListView implements AbsListView.OnScrollListener {
    public interface ListScrollListener extends OnScrollListener {

        void bindListView(View scrollChild);

    }
    public interface LoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * -1 means no touch is being tracked; the next event then records its own position as the
     * start.
     */
    private float lastTouchY = -1;
    private OnScrollListener scrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private FriendListViewHeader headerView;
    private RelativeLayout headerContent;
    /**
     * Full height of the header content, measured once on the first layout pass, and 0 until then.
     * A pull must exceed it to start a refresh.
     */
    private int headerHeight;
    private boolean refreshing = false;
    private boolean loadingMore;
    private LoadListener loadListener;
    private Scroller scroller;
    /**
     * 0 when the Scroller animates the header height and 1 when it animates the footer margin;
     * computeScroll reads it.
     */
    private int scrollMode;
    private FriendListViewFooter footerView;
    private boolean footerAdded = false;
    private boolean pullFootEnabled = true;
    /**
     * Latest item count from onScroll, header and footer included, used to tell when the last row
     * is on screen.
     */
    private int totalItemCount;


    public FriendListView(Context context) {
        super(context);
        initView(context);
    }

    public FriendListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FriendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new
                DecelerateInterpolator());
        // The list needs the scroll event itself
        // and dispatches it to the user's
        // listener (as a proxy).
        super.setOnScrollListener(this);
        headerView = new FriendListViewHeader(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
        addHeaderView(headerView);
        footerView = new FriendListViewFooter(context);
        // The header content has no height until it is laid out, so the height is read in the
        // first global layout callback, after which the listener removes itself.
        headerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerHeight = headerContent.getHeight();
                        getViewTreeObserver().
                                removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the adapter is set, so repeated setAdapter calls don't
        // stack footers.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }


    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // INVISIBLE keeps the header content's space in the layout while hiding it.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footerView.hideContent();
            footerView.setOnClickListener(null);
        } else {
            // Re-enabling resets the footer to state 0 and clears any load in progress, so a new
            // load can start. A tap on the footer then also starts a load.
            loadingMore = false;
            footerView.showContent();
            footerView.setState(0);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopRefresh() {
        // Acts only while a refresh is running; the header then shrinks back to zero height
        // through resetHeader.
        if (refreshing) {
            refreshing = false;
            resetHeader();
        }
    }

    private void updateScrollListener() {
        // Lets a ListScrollListener learn about this list each time the header moves or an
        // animation step runs.
        if (scrollListener instanceof ListScrollListener) {
            ListScrollListener scrollListener = (ListScrollListener) this.scrollListener;
            scrollListener.bindListView(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // The delta is added to the current visible height. While pull refresh is on and no
        // refresh is running, the header shows state 1 once it is taller than headerHeight and
        // state 0 otherwise. setSelection(0) keeps the list pinned to its top while pulling.
        headerView.setVisiableHeight((int) delta
                + headerView.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisiableHeight() > headerHeight) {
                headerView
                        .setState(1);
            } else {
                headerView.setState(0);
            }
        }
        setSelection(0);
    }

    private void resetHeader() {
        // Picks the animation target. A running refresh taller than headerHeight settles at
        // headerHeight, and every other case collapses to 0; a refreshing header already at or
        // below headerHeight is left as it is. For example, height 300 with headerHeight 120 while
        // refreshing scrolls from 300 by -180 over 400 ms, ending at 120.
        int height = headerView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        if (refreshing && (height <= headerHeight)) {
            return;
        }
        int finalHeight = 0;
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }
        // Set before the Scroller starts, so computeScroll applies its values to the header.
        scrollMode = 0;
        scroller.startScroll(0, height, 0, finalHeight - height,
                400);
        postInvalidate();
    }

    private void updateFooterMargin(float delta) {
        // 50 is the pull-up threshold, in the same units as the margin: a margin above it shows
        // footer state 1, and a release above it starts a load.
        int height = footerView.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loadingMore) {
            if (height > 50) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(height);
    }

    private void resetFooter() {
        int bottomMargin = footerView.getBottomMargin();
        // Animates a positive margin back to 0 over 400 ms in footer mode; nothing happens at zero
        // or below.
        if (bottomMargin > 0) {
            scrollMode = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Marks loading and shows footer state 2 before notifying the listener. Further pulls then
        // leave the footer state alone until loading is cleared.
        loadingMore = true;
        footerView.setState(2);
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastTouchY; //下拉为正，上划为负
                lastTouchY = ev.getRawY();
                // Moves are damped by 1.8, so a 90 px drag grows the header by 50 px. The header
                // takes priority while the first row is visible. Otherwise, at the last row, an
                // upward drag has a negative delta, which is negated here to grow the footer
                // margin, and only when pullFootEnabled is set.
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / (float) 1.8);
                    updateScrollListener();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)
                        ) {
                    // last item, already pulled up or want to pull up.
                    if (pullFootEnabled) {
                        updateFooterMargin(-deltaY / (float) 1.8);

                    }
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, ends the drag. It may
                // start a refresh or a load, and then the header or footer springs back.
                lastTouchY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled
                            && headerView.getVisiableHeight() > headerHeight) {
                        // A refresh fires only when the header was pulled past its full height;
                        // resetHeader then settles the header at that height instead of hiding it.
                        refreshing = true;
                        headerView
                                .setState(2);
                        if (loadListener != null) {
                            loadListener.onRefresh();
                        }
                    }
                    resetHeader();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        ) {
                    if (pullFootEnabled) {

                        if (pullLoadEnabled
                                && footerView.getBottomMargin() > 50) {
                            startLoadMore();
                        }

                        resetFooter();
                    }

                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame of the reset animation writes the Scroller's current y to the header height
        // or the footer margin, as scrollMode selects, and asks for another frame until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            updateScrollListener();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener without replacing the list's own registration; the
        // callbacks below forward to it.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public void setXListViewListener(LoadListener l) {
        loadListener = l;
    }

    public void setmIsPullFootView(boolean mIsPullFootView) {

        this.pullFootEnabled = mIsPullFootView;
    }
}
