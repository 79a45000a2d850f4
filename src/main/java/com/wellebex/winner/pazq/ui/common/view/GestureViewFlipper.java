/*
 * Turns horizontal swipes into page changes: the x of each touch-down is remembered, a move past
 * the swipe distance makes this view take the gesture from its children, and on release a leftward
 * drag shows the next child and a rightward drag the previous one. The change goes through
 * ViewFlipper's showNext/showPrevious, which wrap around at either end. After each change the
 * listener, if set, receives the index of the child now displayed.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * 左右滑动切换页面的 ViewFlipper：左滑下一页，右滑上一页（循环），切换后回调当前页号
 */
public class GestureViewFlipper extends ViewFlipper {

    /** 当前页变了 */
    public interface OnFocusChangedListener {
        void onFocusChanged(int index);
    }

    /** 横向移动超过这个距离（dp）算一次滑动 */
    private static final int SWIPE_DP = 40;

    /**
     * May stay null, in which case pages still change but nobody is told.
     */
    private OnFocusChangedListener focusListener;
    private boolean enableAnim = true;
    /**
     * Shared by onInterceptTouchEvent and onTouchEvent, so the swipe is measured from the same
     * down point whether a child or this view first saw it.
     */
    private float downX;

    public GestureViewFlipper(Context context) {
        super(context);
    }

    public GestureViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFacousChangedListener(OnFocusChangedListener listener) {
        focusListener = listener;
    }

    /** 切换时是否有滑入滑出的动画 */
    public void setEnableAnim(boolean enable) {
        enableAnim = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > swipeDistance()) {
            return isEnabled();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fewer than two children leaves nothing to flip to, so touches get the default handling.
        if (!isEnabled() || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Consuming the down is needed to receive the later move and up events.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // With density 2 the threshold is 80 px: dx of -100 shows the next page, +100 the
                // previous, and 50 changes nothing.
                if (dx < -swipeDistance()) {
                    flip(true);
                } else if (dx > swipeDistance()) {
                    flip(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void flip(boolean next) {
        if (enableAnim) {
            // Going forward slides; going back fades.
            setInAnimation(AnimationUtils.loadAnimation(getContext(), next ? android.R.anim.slide_in_left : android.R.anim.fade_in));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), next ? android.R.anim.slide_out_right : android.R.anim.fade_out));
        } else {
            // Null animations make the switch instant.
            setInAnimation(null);
            setOutAnimation(null);
        }
        if (next) {
            showNext();
        } else {
            showPrevious();
        }
        if (focusListener != null) {
            focusListener.onFocusChanged(getDisplayedChild());
        }
    }

    private float swipeDistance() {
        // Converts 40 dp to pixels, e.g. 40 × 3 = 120 px on a density-3 screen.
        return SWIPE_DP * getResources().getDisplayMetrics().density;
    }
}
