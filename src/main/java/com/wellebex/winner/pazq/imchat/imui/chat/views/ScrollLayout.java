/*
 * Lays children side by side, one page wide each, and moves between pages with a Scroller
 * animation. Touches are intercepted once a horizontal move passes the touch slop, or when a
 * scroll is still running. onTouchEvent then drags the content directly and, on release, picks a
 * page from the fling velocity or from the nearest page edge. currentScreen is the shared page
 * index used by measuring, snapping and the listener, which is told the page count and the new
 * page whenever scrollToScreen runs.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏：每个子视图占满一屏，左右滑动或 scrollToScreen 翻屏，翻屏后通知当前屏。
 */
public class ScrollLayout extends ViewGroup {

    public interface OnScreenChangeListener {
        void onScreenChange(int total, int screen);
    }

    /**
     * Fling threshold in pixels per second, compared with the velocity computed using a 1000 ms
     * unit; slower releases snap to the nearest page instead.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float lastX;
    private boolean dragging;
    private int currentScreen;
    private OnScreenChangeListener listener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-applies the offset for the current page so that a size change keeps the same page in
        // view rather than a stale pixel offset.
        scrollTo(currentScreen * getMeasuredWidth(), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Child i spans x from i*width to (i+1)*width; a gone child leaves its slot empty,
                // so page indexes still match child indexes.
                child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
            }
        }
    }

    /** 翻到第 screen 屏（超出范围时取最近的一屏） */
    public void scrollToScreen(int screen) {
        // Clamps into 0..childCount-1; with no children this gives max(0, -1) = 0.
        int target = Math.max(0, Math.min(screen, getChildCount() - 1));
        int dx = target * getWidth() - getScrollX();
        if (dx != 0) {
            // Duration equals the distance in pixels, capped at 500 ms; for example 300 px
            // animates in 300 ms and a 1080 px page in 500 ms.
            scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 500));
            invalidate();
        }
        // currentScreen and the listener update at once, before the animation ends, and also when
        // no movement is needed.
        currentScreen = target;
        if (listener != null) {
            listener.onScreenChange(getChildCount(), currentScreen);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Moves to the scroller's current position and asks for another frame until
            // computeScrollOffset reports the animation finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                // A down during a running animation is taken at once, so the user can catch a page
                // in mid-scroll.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Follows the finger: moving left (x decreasing) gives a positive dx and scrolls
                // toward later pages; no bounds are applied while dragging.
                scrollBy((int) (lastX - x), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                // Positive velocity is a rightward fling and goes back one page, while a leftward
                // fling goes forward; neither passes the first or last page.
                if (vx > SNAP_VELOCITY && currentScreen > 0) {
                    scrollToScreen(currentScreen - 1);
                } else if (vx < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    scrollToScreen(currentScreen + 1);
                } else {
                    // Rounds to the nearest page: with width 1000 and scrollX 1400, (1400 + 500) /
                    // 1000 = 1. Width is floored at 1 so that a zero width before layout cannot
                    // divide by zero.
                    int width = Math.max(1, getWidth());
                    scrollToScreen((getScrollX() + width / 2) / width);
                }
                // The tracker is released after every up or cancel and obtained again on the next
                // event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }
}
