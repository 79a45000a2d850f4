/*
 * A vertical LinearLayout that adds pull-down-to-refresh and pull-up-to-load-more around one
 * scrolling child. The header is added at construction and hidden by a negative top margin. The
 * footer is appended after inflation, and the child scan then finds the AdapterView, ScrollView or
 * plain view between them. onInterceptTouchEvent takes a vertical drag only when the child sits at
 * the edge being pulled. onTouchEvent then changes the header margin, which shifts everything
 * below it, updates header or footer state, and starts a refresh or a load on release. Callers end
 * each cycle with finishRefresh or finishRefreshWithResult after a refresh, and with resetFooter
 * after a load; these also reset or advance the page counters.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.util.AppInfo2;
import com.wellebex.winner.pazq.R;

import java.util.Date;

public class LoadAndRefreshView extends LinearLayout {

    private LayoutInflater inflater;
    private AdapterView<?> adapterView;
    private ScrollView scrollView;
    private View contentView;
    private View headerView;
    private View footerView;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    /**
     * Animator for the header margin; it is posted to this view's message queue and cancelled
     * before every new margin change.
     */
    public HeaderScroller headerScroller;

    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterLoadListener footerLoadListener;

    /**
     * Platform minimum drag distance in pixels; vertical moves no larger than this are never
     * intercepted.
     */
    private int touchSlop;
    /**
     * During interception this holds the down point; while onTouchEvent handles the gesture it
     * holds the previous move, so deltas there are per event.
     */
    private int touchY;
    private int touchX;
    // 2 = pulling, 3 = release to trigger, 4 = refreshing / loading
    private int headerState;
    /**
     * Uses the same state codes as headerState, applied to the footer.
     */
    private int footerState;
    /**
     * Header height in pixels; a top margin of minus this value places the header exactly above
     * the visible top.
     */
    private int headerHeight;
    private int footerHeight;
    // 1 = pulling the header down, 0 = pulling the footer up
    private int pullDirection;
    /**
     * The header margin must reach at least this many pixels, for example a margin of 5, before a
     * release starts a refresh.
     */
    private int releaseOffset = 5;
    /**
     * Stays -1 until setTotalPage is called; currentPage is compared against it to set lastPage.
     */
    private int totalPage = -1;
    private int currentPage = 1;
    private boolean refreshEnabled = true;
    private boolean loadEnabled = true;
    /**
     * Both pull paths set this flag and every release sets it back to true; updateFooterState
     * reads it so the footer arrow flips only when the pull crosses the load threshold.
     */
    private boolean headerReadyToRelease = true;
    /**
     * Becomes true once a header move reaches state 3; on release it is checked together with the
     * current margin.
     */
    private boolean releaseToRefresh = true;
    /**
     * While this is true, upward pulls are not tracked, and releasing one shows a no-more-data
     * toast instead of loading.
     */
    private boolean lastPage = false;
    private ImageView footerImage;
    private TextView footerTipText;
    private ImageView headerImage;
    private TextView headerTipText;
    private TextView headerTimeText;
    private ProgressBar footerProgress;
    /**
     * Reference time for the header's elapsed-time text; it is set when the child scan runs and by
     * header resets that ask for it.
     */
    private Date lastUpdateTime;

    public LoadAndRefreshView(Context context) {
        super(context);
        headerScroller = new HeaderScroller();
        initState();
    }

    public LoadAndRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerScroller = new HeaderScroller();
        initState();
    }

    /**
     * Builds both arrow flip animations and the header, then reads the touch slop. The footer is
     * not added here because it must come after the inflated children.
     */
    private void initState() {
        setOrientation(VERTICAL);
        // Both arrow rotations pivot on the image centre and keep their
        // end angle, so the arrow stays flipped.
        flipUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250L);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250L);
        flipDownAnimation.setFillAfter(true);
        inflater = LayoutInflater.from(getContext());
        initHeaderView();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * The header layout and its height depend on the app type; the height comes from a dimension
     * resource, so it scales with screen density.
     */
    private void initHeaderView() {
        if (AppInfo2.getAppType() == AppInfo2.APP_TYPE_EMBEDDED) {
            headerView = inflater.inflate(R.layout.refresh_header_new2, this, false);
            headerHeight = getResources().getDimensionPixelSize(R.dimen.dip60);
        } else {
            headerView = inflater.inflate(R.layout.refresh_header_new, this, false);
            headerHeight = getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip50);
        }

        headerImage = (ImageView) headerView.findViewById(R.id.dzhLoading);
        headerTipText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerTimeText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        android.widget.LinearLayout.LayoutParams params =
                new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A negative top margin equal to the height puts the header wholly above the visible area;
        // every pull later works by changing this margin.
        params.topMargin = -headerHeight;
        addView(headerView, params);
    }

    /**
     * The footer starts hidden; updateFooterState makes it visible on the first upward pull, and
     * nothing shown here hides it again.
     */
    private void initFooterView() {
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerView.setVisibility(View.GONE);
        footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerTipText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
        footerHeight = getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip50);
        android.widget.LinearLayout.LayoutParams params =
                new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        // Called from onFinishInflate, so the footer is appended after the XML children and is
        // always the last child.
        addView(footerView, params);
    }

    /**
     * The children are the header added in the constructor, the inflated children, and the footer
     * appended just before this call. A count under 3 therefore means there is no content child.
     */
    private void findScrollChild() {
        int count = getChildCount();
        if (count < 3) {
            throw new IllegalArgumentException(
                "This layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        // The loop stops before the last child, the footer. The header at index 0 is neither a
        // list nor a scroll view, so it lands in contentView until a later plain child overwrites
        // it.
        for (int i = 0; i < count - 1; i++) {
            View view = getChildAt(i);
            if (view instanceof AdapterView) {
                adapterView = (AdapterView) view;
                // The list's own edge effect does not compete with the pull.
                adapterView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                adapterView.setHorizontalFadingEdgeEnabled(false);
                adapterView.setVerticalFadingEdgeEnabled(false);
            } else if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
                scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                scrollView.setHorizontalFadingEdgeEnabled(false);
                scrollView.setVerticalFadingEdgeEnabled(false);
            } else {
                contentView = view;
            }
        }
        // The first elapsed-time label counts from when the layout finished inflating.
        lastUpdateTime = new Date();
    }

    /**
     * deltaY is the vertical finger delta since the down event: positive pulls the header, negative
     * pulls the footer. Returns true only when the scrolling child is already at that edge, and
     * sets pullDirection as a side effect. Nothing is intercepted while either end is in state 4
     * or both pulls are disabled. The per-direction enabled flags are checked later, in
     * onTouchEvent.
     */
    private boolean shouldInterceptPull(int deltaY) {
        boolean intercept = false;
        if (headerState == 4 || footerState == 4 || !loadEnabled && !refreshEnabled) {
            return intercept;
        }
        if (adapterView != null) {
            if (deltaY > 0) {
                View firstChild = adapterView.getChildAt(0);
                if (firstChild == null) {
                    return intercept;
                }
                if (adapterView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0) {
                    pullDirection = 1;
                    return true;
                }
                int childTop = firstChild.getTop();
                int paddingTop = adapterView.getPaddingTop();
                // A list with top padding places its first row at the padding, not at zero, so
                // being within 8 pixels of that padding still counts as being at the top.
                if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(childTop - paddingTop) <= 8) {
                    pullDirection = 1;
                    return true;
                }
            } else if (deltaY < 0) {
                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (lastChild == null) {
                    return intercept;
                }
                // The bottom edge counts as reached when the last adapter item is visible and its
                // row ends within this layout's height.
                if (lastChild.getBottom() <= getHeight() &&
                        adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                    pullDirection = 0;
                    return true;
                }
            }
        }

        if (scrollView != null) {
            View scrollChild = scrollView.getChildAt(0);
            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                pullDirection = 1;
                return true;
            }
            // The scroll view is at its end once its content height is no more than this layout's
            // height plus the scrolled amount; for example, content of 2000 with height 1200 and
            // scrollY 800 qualifies.
            if (deltaY < 0 &&
                    scrollChild.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                pullDirection = 0;
                return true;
            }
        }

        // A plain content view can only trigger the header pull, and only while it is unscrolled
        // and not shifted above this layout's top.
        if (contentView != null && deltaY > 0 && contentView.getScrollY() == 0 &&
                contentView.getTop() >= 0) {
            pullDirection = 1;
            intercept = true;
        }
        return intercept;
    }

    /**
     * Runs after the XML children have been added: the footer is appended first so that the child
     * scan can skip it by position.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initFooterView();
        findScrollChild();
    }

    /**
     * Ends a load. It snaps the header back to hidden without animation, restores the footer arrow
     * and label, and advances the page. For example, with totalPage 3 and currentPage 2 the page
     * becomes 3 and lastPage turns true; with the default of -1, no page reached by counting up
     * from 1 matches.
     */
    public void resetFooter() {
        scrollHeaderTo(-headerHeight, false);
        footerImage.setVisibility(View.VISIBLE);
        footerImage.setImageResource(R.mipmap.ic_pulltorefresh_arrow);
        footerTipText.setText(R.string.pull_to_refresh_footer_pull_label);
        footerProgress.setVisibility(View.GONE);
        currentPage++;
        if (currentPage == totalPage) {
            lastPage = true;
        }

        footerState = 2;
    }

    /**
     * A showType of 1, 2 or 3 writes a success, failure or done message into the header and resets
     * it one second later; any other value resets at once. isUpdateTime decides whether the
     * elapsed-time reference moves to now.
     */
    public void finishRefreshWithResult(final boolean isUpdateTime, final int showType) {
        if (showType == 1 || showType == 2 || showType == 3) {
            String refreshMessage;
            if (showType == 1) {
                refreshMessage = "刷新成功";
            } else if (showType == 2) {
                refreshMessage = "刷新失败";
            } else {
                refreshMessage = "完成刷新";
            }
            headerTipText.setText(refreshMessage);
            postDelayed(new Runnable() {
                public void run() {
                    resetHeader(isUpdateTime);
                }
            }, 1000L);

        } else {
            resetHeader(isUpdateTime);
        }
    }

    /**
     * Equivalent to finishRefreshWithResult with showType 3, so the done message shows for one
     * second before the header closes.
     */
    public void finishRefresh(boolean updateTime) {
        finishRefreshWithResult(updateTime, 3);
    }

    /**
     * Animates the header back to hidden. Only when that animation ends are the labels restored,
     * the page reset to 1, lastPage cleared and headerState set to 2, which lets interception
     * resume.
     */
    private void resetHeader(final boolean isUpdate) {
        scrollHeaderWithCallback(-headerHeight, true, new Runnable() {
            public void run() {
                headerTipText.setText(R.string.pull_to_refresh_pull_label);
                headerTimeText.setVisibility(View.VISIBLE);
                if (isUpdate) {
                    lastUpdateTime = new Date();
                }
                currentPage = 1;
                lastPage = false;
                headerState = 2;
            }
        });
    }

    /**
     * Adds half of the finger delta to the header margin, which gives the pull its resistance. A
     * header pull only applies margins above the hidden position, and a footer pull only margins
     * below it; otherwise the old margin is kept and returned. Example: with headerHeight 150 and
     * margin -150, a header-pull delta of 40 gives -130, which is applied. A delta of -40 in the
     * same pull gives -170, so the margin stays at -150.
     */
    private int moveHeader(int offset) {
        int topMargin;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                headerView.getLayoutParams();
        float newTopMargin = (float) params.topMargin + (float) offset * 0.5F;
        if ((pullDirection != 1 || newTopMargin > (float) (-headerHeight)) &&
            (pullDirection != 0 || newTopMargin < (float) (-headerHeight))) {
            scrollHeaderTo((int) newTopMargin, false);
            topMargin = (int) newTopMargin;
        } else {
            topMargin = params.topMargin;
        }
        return topMargin;
    }

    private int getHeaderTopMargin() {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) headerView.getLayoutParams();
        return params.topMargin;
    }

    /**
     * A drag is taken over only after it passes the slop, is more vertical than horizontal, and
     * the child is at the matching edge; returning true sends the rest of the gesture to
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Raw screen coordinates keep the deltas independent of this view's own content shifting
        // as the header margin changes.
        int y = (int) motionEvent.getRawY();
        int x = (int) motionEvent.getRawX();
        // Deltas are measured from the down point.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchY = y;
                touchX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int deltaY = y - touchY;
                int deltaX = x - touchX;
                if (Math.abs(deltaY) > touchSlop &&
                        Math.abs(deltaY) > Math.abs(deltaX) && shouldInterceptPull(deltaY))
                    return true;
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int y = (int) motionEvent.getRawY();
        // UP and CANCEL both end the pull the same way.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The header margin decides the outcome in both directions, because the footer
                // pull also works by pushing this margin below the hidden position.
                int topMargin = getHeaderTopMargin();
                headerReadyToRelease = true;
                if (refreshEnabled && pullDirection == 1) {
                    // Example with headerHeight 150: a margin of 5 or more starts the refresh,
                    // while a margin of 4 animates back to -150.
                    if (releaseToRefresh && topMargin - releaseOffset >= 0) {
                        startHeaderRefresh();
                    } else {
                        scrollHeaderTo(-headerHeight, true);
                    }
                } else if (loadEnabled && !lastPage && pullDirection == 0) {
                    // The load starts once the margin reaches minus the header height plus the
                    // footer height, for example -250 with heights 150 and 100; otherwise the
                    // header snaps back without animation.
                    if (Math.abs(topMargin) >= headerHeight + footerHeight)
                        startFooterLoad();
                    else
                        scrollHeaderTo(-headerHeight, false);
                } else if (lastPage && loadEnabled && pullDirection == 0) {
                    Toast.makeText(getContext(), "没有数据可加载了", Toast.LENGTH_SHORT).show();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // This is a per-event delta, because touchY is updated after each move.
                int deltaY = y - touchY;
                if (refreshEnabled && pullDirection == 1) {
                    updateHeaderState(deltaY);
                } else if (loadEnabled && !lastPage && pullDirection == 0) {
                    updateFooterState(deltaY);
                }
                touchY = y;
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Replaces both flags; when both are false, nothing is intercepted at all.
     */
    public void setRefreshLoadEnabled(boolean refresh, boolean load) {
        loadEnabled = load;
        refreshEnabled = refresh;
    }

    private void scrollHeaderTo(int margin, boolean isAnimate) {
        scrollHeaderWithCallback(margin, isAnimate, null);
    }

    /**
     * Any running header animation is cancelled first, so two animations never adjust the margin
     * at once. Without animation the margin is set directly and the callback is not run.
     */
    private void scrollHeaderWithCallback(int margin, boolean isAnimate, Runnable callback) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                headerView.getLayoutParams();
        removeCallbacks(headerScroller);
        if (isAnimate) {
            headerScroller.start(margin, params, callback);
        } else {
            params.topMargin = margin;
            headerView.setLayoutParams(params);
        }
    }

    public void setOnFooterLoadListener(OnFooterLoadListener loadListener) {
        footerLoadListener = loadListener;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener refreshListener) {
        headerRefreshListener = refreshListener;
    }

    /**
     * Holds the margin exactly at the load threshold while loading. It sets footerState to 4 so
     * that interception stops, then asks the listener for page currentPage + 1.
     */
    private void startFooterLoad() {
        footerState = 4;
        int top = headerHeight + footerHeight;
        footerImage.setVisibility(View.GONE);
        footerImage.clearAnimation();
        footerImage.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);
        footerTipText.setText(R.string.pull_to_refresh_footer_refreshing_label);
        scrollHeaderTo(-top, false);
        if (footerLoadListener != null) {
            footerLoadListener.onLoad(this, currentPage + 1, totalPage);
        }
    }

    /**
     * The header animates to a margin of 0; state 4, the loading label and the listener call all
     * happen only once that animation finishes.
     */
    private void startHeaderRefresh() {
        scrollHeaderWithCallback(0, true, new Runnable() {
            public void run() {
                headerState = 4;
                headerTipText.setText(R.string.pull_to_refresh_refreshing_label);
                headerTimeText.setVisibility(View.GONE);
                if (headerRefreshListener != null) {
                    headerRefreshListener.onRefresh(LoadAndRefreshView.this);
                }
            }

        });
    }

    /**
     * Sets lastPage directly; resetHeader clears it again after the next refresh.
     */
    public void setLastPage(boolean isLastPage) {
        lastPage = isLastPage;
    }

    /**
     * Marks the last page at once if the current page already equals the new total, for example a
     * total of 1 while on page 1.
     */
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        if (currentPage == totalPage) {
            lastPage = true;
        }
    }

    /**
     * Moves the margin and switches the footer label at the threshold where the margin's absolute
     * value reaches the header height plus the footer height. A flip animation starts only when
     * the flag shows the arrow is on the other side, and state 3 is entered once per crossing.
     */
    private void updateFooterState(int offset) {
        footerView.setVisibility(View.VISIBLE);
        int newTopMargin = moveHeader(offset);
        if (Math.abs(newTopMargin) >= headerHeight + footerHeight && footerState != 3) {
            footerTipText.setText(R.string.pull_to_refresh_footer_release_label);
            if (!headerReadyToRelease) {
                footerImage.clearAnimation();
                footerImage.startAnimation(flipDownAnimation);
            }
            headerReadyToRelease = true;
            footerState = 3;
        } else if (Math.abs(newTopMargin) < headerHeight + footerHeight) {
            if (headerReadyToRelease) {
                footerImage.clearAnimation();
                footerImage.startAnimation(flipUpAnimation);
            }
            headerReadyToRelease = false;
            footerTipText.setText(R.string.pull_to_refresh_footer_pull_label);
            footerState = 2;
        }
    }

    private void updateHeaderState(int offset) {
        int newTopMargin = moveHeader(offset);
        int percent = (headerHeight + newTopMargin - headerHeight / 2) * 100 / (headerHeight + releaseOffset);
        // State 3 begins once the margin reaches releaseOffset; the state check keeps the label
        // from being set again on every move past that point.
        if (newTopMargin - releaseOffset >= 0 && headerState != 3) {
            headerTipText.setText(R.string.pull_to_refresh_release_label);
            headerReadyToRelease = false;
            releaseToRefresh = true;
            headerState = 3;
        } else if (newTopMargin - releaseOffset < 0 && newTopMargin > -headerHeight) {
            // Between the hidden position and the release point, the state is 2 and the
            // elapsed-time label is refreshed on each move.
            headerReadyToRelease = true;
            updateHeaderTime();
            releaseToRefresh = false;
            headerTipText.setText(R.string.pull_to_refresh_pull_label);
            headerState = 2;
        }
    }

    /**
     * Works in whole minutes since lastUpdateTime: under 2 shows the just-now text, over 60 shows
     * whole hours, and anything else shows minutes. For example, 45 minutes shows 45 minutes, and
     * 150 minutes shows 2 hours because integer division drops the remainder.
     */
    private void updateHeaderTime() {
        String timeText;
        String prefix = "最后更新:";
        long elapsed = (new Date()).getTime() - lastUpdateTime.getTime();
        long minutes = elapsed / 60000L;
        if (minutes < 2L)
            timeText = prefix + "刚刚";
        else if (minutes > 60L)
            timeText = prefix + elapsed / 3600000L + "小时前";
        else
            timeText = prefix + minutes + "分钟前";
        headerTimeText.setText(timeText);
    }

    /**
     * Called once the header has animated fully open; the receiver must later call finishRefresh
     * or finishRefreshWithResult to close it.
     */
    public static interface OnHeaderRefreshListener {
        void onRefresh(LoadAndRefreshView loadAndRefreshView);
    }

    /**
     * page is the page to fetch, currentPage + 1, and totalPage is -1 if it was never set; the
     * receiver calls resetFooter when the load is done.
     */
    public static interface OnFooterLoadListener {
        void onLoad(LoadAndRefreshView loadAndRefreshView, int page, int totalPage);
    }

    /**
     * Moves the header margin toward a target in steps posted one after another. Each step is a
     * quarter of the starting distance, or a fifth when the target is 0, and at least 1 pixel.
     * Example: going from margin 20 to target -150 gives a distance of 170 and steps of 42,
     * reaching -148 after four steps and snapping to -150 on the fifth. Steps only ever decrease
     * the margin, so if it starts at or below the target, the first step ends the run.
     */
    public class HeaderScroller implements Runnable {

        private int distance;
        private int targetMargin;
        private Runnable finishCallback;
        private LinearLayout.LayoutParams layoutParams;

        public HeaderScroller() {
        }

        public void run() {
            int nextMargin;
            if (targetMargin == 0)
                nextMargin = layoutParams.topMargin - Math.max(1, distance / 5);
            else
                nextMargin = layoutParams.topMargin - Math.max(1, distance / 4);
            if (nextMargin > targetMargin) {
                layoutParams.topMargin = nextMargin;
                headerView.setLayoutParams(layoutParams);
                postDelayed(this, 1L);
            } else {
                if (finishCallback != null)
                    finishCallback.run();
                layoutParams.topMargin = targetMargin;
                headerView.setLayoutParams(layoutParams);
            }
        }

        /**
         * Must be given the header's own layout params, because run writes them back to the header
         * view; the distance is fixed here, so the step size stays the same for the whole run.
         */
        public void start(int target, LinearLayout.LayoutParams params, Runnable callback) {
            targetMargin = target;
            finishCallback = callback;
            layoutParams = params;
            distance = params.topMargin - target;
            run();
        }
    }
}
