/*
 * ListView whose rows, built by SlideListAdapter as FrameLayouts with the content as the last
 * child, can be dragged sideways to reveal a side panel. touchDown records each press from both
 * onInterceptTouchEvent and onTouchEvent. startSlide decides once per gesture whether the drag is
 * sideways; onTouchEvent then tracks the finger, and settle snaps the row open or shut on release.
 * openedItem holds the single open row, which closes when another row is touched, when the list
 * scrolls vertically, or when the mode becomes NONE. Upward drags at the bottom of the list are
 * offered to OnScrollOverListener.
 */
package com.wellebex.winner.pazq.ui.common.view.slideandscrolllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可横向滑开行的列表：行由SlideListAdapter建成。SlideMode.RIGHT时向左滑露出行右侧的布局（如删除按钮），
 * LEFT时向右滑露出左侧布局，BOTH两边都可，NONE不滑；同一时间只开一行，点别处或纵向滚动时收起。
 * 纵向拖到底再拖时通过OnScrollOverListener通知（scrollEnabled为false时不通知）。
 */
public class SlideAndScrollListView extends ListView {

    /**
     * The mode names the side that can be revealed: RIGHT reveals the right panel by sliding left,
     * and LEFT the opposite.
     */
    public enum SlideMode {
        NONE, LEFT, RIGHT, BOTH
    }

    public interface OnScrollOverListener {
        /** 列表已到底仍向上拖，deltaY为拖动距离；返回true表示已处理 */
        boolean onScrollOver(int deltaY);

        boolean onTouchDown(MotionEvent ev);

        /** 返回true时本次移动不当作横向滑动 */
        boolean shouldInterceptScroll(MotionEvent ev, int action);

        boolean onTouchUp(MotionEvent ev);
    }

    /** 是否通知OnScrollOverListener */
    public boolean scrollEnabled = true;

    private SlideMode slideMode = SlideMode.NONE;
    private OnScrollOverListener scrollOverListener;
    private final int touchSlop;

    private float downX;
    private float downY;
    /**
     * Y of the previous move, used for per-event vertical deltas.
     */
    private float lastY;
    /** 正被滑动的行 */
    private ViewGroup slidingItem;
    /** 已滑开的行 */
    private ViewGroup openedItem;
    /**
     * Set once a horizontal slide is accepted, for the rest of the gesture.
     */
    private boolean sliding;
    /**
     * Set once vertical travel passes the slop; it blocks slides for the rest of the gesture.
     */
    private boolean scrolling;

    public SlideAndScrollListView(Context context) {
        this(context, null);
    }

    public SlideAndScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideMode(SlideMode mode) {
        // Null counts as NONE, and switching to NONE closes any open row.
        slideMode = mode == null ? SlideMode.NONE : mode;
        if (slideMode == SlideMode.NONE) {
            closeOpenedItem();
        }
    }

    public SlideMode getSlideMode() {
        return slideMode;
    }

    public void setOnScrollOverListener(OnScrollOverListener listener) {
        scrollOverListener = listener;
    }

    /** 刷新结束：收起滑开的行，重新显示数据 */
    public void refreshComplete() {
        closeOpenedItem();
        invalidateViews();
    }

    /** 收起已滑开的行 */
    public void closeOpenedItem() {
        if (openedItem != null) {
            // Position 0 also hides both side panels.
            move(openedItem, 0);
            openedItem = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // After this returns true, the rest of the gesture goes to this list's
                // onTouchEvent, where the slide continues.
                if (!sliding && startSlide(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean slidingBefore = sliding;
                if (sliding || startSlide(ev)) {
                    // The cancel is sent only on the first sliding move.
                    if (!slidingBefore) {
                        cancelBaseTouch(ev);
                    }
                    // Offset from the rebased downX. If a row is open at -200 and the press is at
                    // 500, downX becomes 700; a finger at 450 gives -250, which is clamped to
                    // -200.
                    slideTo(ev.getX() - downX);
                    return true;
                }
                // Vertical travel past the slop counts as scrolling and closes the open row.
                // deltaY is positive while the finger moves up.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    scrolling = true;
                    closeOpenedItem();
                    int deltaY = (int) (lastY - ev.getY());
                    lastY = ev.getY();
                    // The listener may claim the move only at the bottom; a true result skips the
                    // list's own scrolling.
                    if (deltaY > 0 && atBottom() && scrollEnabled && scrollOverListener != null
                            && scrollOverListener.onScrollOver(deltaY)) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSliding = sliding;
                if (sliding) {
                    settle();
                }
                sliding = false;
                scrolling = false;
                slidingItem = null;
                if (scrollEnabled && scrollOverListener != null) {
                    scrollOverListener.onTouchUp(ev);
                }
                // A finished slide is consumed so the base list does not treat it as a click.
                if (wasSliding) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        // Can run twice for one press, from the intercept and from onTouchEvent; it recomputes the
        // same values, and the listener may hear onTouchDown twice.
        if (sliding) {
            return;
        }
        downX = ev.getX();
        downY = ev.getY();
        lastY = downY;
        scrolling = false;
        int position = pointToPosition((int) downX, (int) downY);
        // Converts the adapter position to a child index among the visible rows.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        slidingItem = isSlideItem(child) ? (ViewGroup) child : null;
        // Touching another row, or empty space, closes the open row. Touching the open row keeps
        // it, so it can be slid shut.
        if (openedItem != null && openedItem != slidingItem) {
            closeOpenedItem();
        }
        if (scrollEnabled && scrollOverListener != null) {
            scrollOverListener.onTouchDown(ev);
        }
    }

    /** 横向移动超过触摸阈值且大于纵向移动、该方向有可露出的布局时开始滑动 */
    private boolean startSlide(MotionEvent ev) {
        if (slideMode == SlideMode.NONE || slidingItem == null || scrolling) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // With a slop of 16, dx 20 and dy 10 pass; dx 20 and dy 25 fail.
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        if (scrollEnabled && scrollOverListener != null
                && scrollOverListener.shouldInterceptScroll(ev, ev.getActionMasked())) {
            return false;
        }
        float start = content(slidingItem).getTranslationX();
        // The clamp leaving the position unchanged means nothing can be revealed that way, for
        // example dragging a closed row right in RIGHT mode.
        if (limit(slidingItem, start + dx) == start) {
            return false;
        }
        sliding = true;
        // Rebases by the row's current offset so an open row moves from where it is.
        downX -= start;
        // Stops parents from taking the gesture while sliding.
        requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /** 开始横向滑动时让基类结束本次按下（取消按压状态和待触发的点击、长按） */
    private void cancelBaseTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Goes straight to ListView's handling, bypassing this override, so pending clicks and the
        // pressed state are cancelled.
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void slideTo(float offset) {
        if (slidingItem != null) {
            move(slidingItem, limit(slidingItem, offset));
        }
    }

    /** 移动内容层，只显示被露出的一侧 */
    private static void move(ViewGroup item, float x) {
        content(item).setTranslationX(x);
        View right = side(item, Gravity.RIGHT);
        View left = side(item, Gravity.LEFT);
        if (right != null) {
            right.setVisibility(x < 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (left != null) {
            left.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** 松手后滑过一半则全开，否则收起 */
    private void settle() {
        if (slidingItem == null) {
            return;
        }
        View content = content(slidingItem);
        float x = content.getTranslationX();
        View side = x < 0 ? side(slidingItem, Gravity.RIGHT) : side(slidingItem, Gravity.LEFT);
        // Half the panel width decides: with a 200 px panel, -120 gives 240 ≥ 200 and opens fully
        // to -200, while -90 gives 180 and closes.
        if (side != null && Math.abs(x) * 2 >= side.getWidth()) {
            move(slidingItem, x < 0 ? -side.getWidth() : side.getWidth());
            openedItem = slidingItem;
        } else {
            move(slidingItem, 0);
            if (openedItem == slidingItem) {
                openedItem = null;
            }
        }
    }

    /** 把位移限制在当前模式允许、该行有布局的范围内 */
    private float limit(ViewGroup item, float offset) {
        View right = side(item, Gravity.RIGHT);
        View left = side(item, Gravity.LEFT);
        // Sliding left (a negative offset) reveals the right panel, and sliding right reveals the
        // left one.
        boolean toLeft = slideMode == SlideMode.RIGHT || slideMode == SlideMode.BOTH;
        boolean toRight = slideMode == SlideMode.LEFT || slideMode == SlideMode.BOTH;
        // A side missing from the row, or not allowed by the mode, fixes that bound at 0.
        float min = toLeft && right != null ? -right.getWidth() : 0;
        float max = toRight && left != null ? left.getWidth() : 0;
        return Math.max(min, Math.min(max, offset));
    }

    private boolean atBottom() {
        int count = getCount();
        // True only when the last item is shown and its bottom sits inside the bottom padding.
        if (count == 0 || getLastVisiblePosition() < count - 1) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        return last != null && last.getBottom() <= getHeight() - getPaddingBottom();
    }

    private static boolean isSlideItem(View v) {
        // Content plus at least one side panel; rows with only content cannot slide.
        return v instanceof FrameLayout && ((FrameLayout) v).getChildCount() > 1;
    }

    /** 内容层：SlideListAdapter建的行里最后一个子控件 */
    private static View content(ViewGroup item) {
        // Depends on createItemView adding the content last.
        return item.getChildAt(item.getChildCount() - 1);
    }

    private static View side(ViewGroup item, int gravity) {
        // Searches every child but the last (the content); the first child with exactly that
        // gravity wins.
        for (int i = 0; i < item.getChildCount() - 1; i++) {
            View v = item.getChildAt(i);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) lp).gravity == gravity) {
                return v;
            }
        }
        return null;
    }
}
