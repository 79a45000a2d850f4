/*
 * Adds a header at position 0 with zero height; while the list is at its top, the header's height
 * follows half of the finger's downward travel. The label switches to release-to-refresh once that
 * height reaches refreshDistance (60 dp). On lift-up past it, the header is held at
 * refreshDistance, refreshing is set, and the static refreshTriggered flag is raised for the
 * owner's onMotionUp to consume; onRefreshComplete collapses the header. At the bottom, upward
 * moves are offered to the listener. Touches not taken go to ListView, with lastY kept current.
 */
package com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新的列表：在顶部继续下拉时拉出头部（位置0），拉过刷新距离后松手即置refreshTriggered并停在"正在刷新..."，
 * 直到onRefreshComplete；在底部继续上拉时通知OnScrollOverListener（加载更多）。
 */
public class ScrollOverListView extends ListView {

    public interface OnScrollOverListener {
        /** 列表已到底仍向上拉，delta为负的拉动距离；返回true表示已处理 */
        boolean onListViewBottomAndPullUp(int delta);

        /** 手指抬起；返回true表示已处理 */
        boolean onMotionUp(MotionEvent ev);
    }

    /** 松手时头部已拉过刷新距离；由持有者读取后清除并开始刷新 */
    public static boolean refreshTriggered;

    /** 为false时不能下拉出头部 */
    public boolean showRefresh = true;

    private OnScrollOverListener listener;
    /**
     * The default 0 means the last row itself must be visible for the list to count as at the
     * bottom.
     */
    private int bottomPosition;
    private final FrameLayout header;
    private final TextView headerText;
    private final int refreshDistance;
    private float lastY;
    /**
     * Raw finger travel; the header height is half of it.
     */
    private float pullDistance;
    private boolean pulling;
    private boolean refreshing;

    public ScrollOverListView(Context context) {
        this(context, null);
    }

    public ScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels, for example 90 px at density 1.5. This is both the label height and the
        // release threshold.
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new FrameLayout(context);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        headerText.setGravity(Gravity.CENTER);
        // The label has a fixed height and bottom gravity, which keeps it anchored to the header's
        // bottom edge as the header grows.
        header.addView(headerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                refreshDistance, Gravity.BOTTOM));
        // A height of 0 hides the header until a pull; it is added as non-selectable, without
        // dividers.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        setHeaderDividersEnabled(false);
    }

    public void setOnScrollOverListener(OnScrollOverListener listener) {
        this.listener = listener;
    }

    /** 最后number行（如页脚）之前即算到底 */
    public void setBottomPosition(int number) {
        bottomPosition = number;
    }

    /** 刷新结束，收起头部 */
    public void onRefreshComplete() {
        refreshing = false;
        pullDistance = 0;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float delta = y - lastY;
                // A pull continues while pullDistance > 0 even on upward moves, so pushing back
                // shrinks the header. Example: after 200 px down, a 50 px move up leaves 150 px
                // and a 75 px header.
                if (showRefresh && !refreshing && atTop() && (delta > 0 || pullDistance > 0)) {
                    lastY = y;
                    if (!pulling) {
                        pulling = true;
                        // The first pull step sends ListView a cancel so its pending click, long
                        // press or scroll stops.
                        cancelSuper(ev);
                    }
                    pullDistance = Math.max(0, pullDistance + delta);
                    setHeaderHeight((int) (pullDistance / 2));
                    // The threshold applies to the halved distance, so with refreshDistance 120 px
                    // the finger must travel 240 px.
                    headerText.setText(pullDistance / 2 >= refreshDistance ? "松开刷新" : "下拉刷新");
                    return true;
                }
                // A negative delta means the finger is moving up. The listener decides whether to
                // take the move, and lastY advances here only if it does.
                if (delta < 0 && atBottom() && listener != null
                        && listener.onListViewBottomAndPullUp((int) delta)) {
                    lastY = y;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasPulling = pulling;
                pulling = false;
                if (wasPulling) {
                    // A cancel never triggers a refresh; it only collapses the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance / 2 >= refreshDistance) {
                        refreshing = true;
                        refreshTriggered = true;
                        headerText.setText("正在刷新...");
                        setHeaderHeight(refreshDistance);
                    } else {
                        onRefreshComplete();
                    }
                    pullDistance = 0;
                }
                // The listener sees both UP and CANCEL, whether or not a pull happened.
                boolean handled = listener != null && listener.onMotionUp(ev);
                lastY = y;
                // When the pull or the listener took the event, ListView never sees this UP.
                if (wasPulling || handled) {
                    return true;
                }
                break;
            }
            default:
                break;
        }
        lastY = y;
        return super.onTouchEvent(ev);
    }

    /** 下拉开始后，列表本身的点击/长按/滚动不再进行 */
    private void cancelSuper(MotionEvent ev) {
        // The cancel is a copy of the current event, recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void setHeaderHeight(int height) {
        // The header's params are the AbsListView.LayoutParams set in the constructor.
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    private boolean atTop() {
        // At the top means the header row is first and its top is not above the list's top
        // padding; an empty list also counts.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private boolean atBottom() {
        int childCount = getChildCount();
        // An empty list is never at the bottom.
        if (childCount == 0) {
            return false;
        }
        // Example: with count 12 and bottomPosition 1, the last visible position must be at least
        // 10, and the last child must end within the padded height.
        return getLastVisiblePosition() >= getCount() - 1 - bottomPosition
                && getChildAt(childCount - 1).getBottom() <= getHeight() - getPaddingBottom();
    }
}
