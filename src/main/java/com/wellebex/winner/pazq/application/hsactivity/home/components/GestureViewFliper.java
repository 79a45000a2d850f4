/*
 * A ViewFlipper that turns horizontal flings into page changes and pauses automatic flipping while
 * a finger is down. Each touch event reaches a GestureDetector through the touch listener and
 * through onTouchEvent, and the detector calls back into onDown and onFling here. The autoFlip
 * flag gates startFlipping and setAutoStart(true), so nothing rotates by itself until
 * setAutoFlip(true). Only the two-argument constructor, the one layout inflation uses, creates the
 * detector and stores the context that the animation loading needs.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.wellebex.winner.pazq.R;

/**
 * 重写ViewFlipper监听手势动作
 * View图片 左右滚动手势
 */
public class GestureViewFliper extends ViewFlipper implements GestureDetector.OnGestureListener {
    /**
     * Called on every finger lift that onTouchEvent sees, whether or not the gesture was also a
     * fling.
     */
    public interface OnFlipperClickListener {
        public void onFlipperClick();
    }

    /**
     * Receives the displayed child index right after each showNext or showPrevious call on this
     * view.
     */
    public interface OnFlipperChangedListener {
        public void onFliperChanged(int index);
    }

    // 手势处理对象
    GestureDetector gestureDetector = null;

    /**
     * Used only to load the push animations; it stays null when the one-argument constructor is
     * used.
     */
    private Context context = null;
    OnFlipperChangedListener flipperChangedListener = null;
    OnFlipperClickListener flipperClickListener = null;
    /**
     * Master switch for automatic rotation, false by default; startFlipping and setAutoStart(true)
     * are ignored while it is off.
     */
    private boolean autoFlip = false;
    /**
     * Sent to the parent with every dispatched event; true by default, so a scrolling parent does
     * not take over the horizontal swipe.
     */
    private boolean disallowIntercept = true;

    public GestureViewFliper(Context mContext) {
        super(mContext);

    }

    /**
     * 构造函数
     */
    public GestureViewFliper(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);

        this.context = mContext;
        // 创建手势处理对象
        gestureDetector = new GestureDetector(mContext, this);

        // 将触摸消息分发给GestureDetector处理
        this.setLongClickable(true);
        // Long-clickable makes the view keep the whole touch sequence, and the listener passes
        // each event to the detector, whose return value decides if the event counts as consumed.
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    public boolean isAutoFlip() {
        return autoFlip;
    }

    public void setAutoFlip(boolean enableAutoStart) {
        this.autoFlip = enableAutoStart;
    }

    /**
     * 重写startFlipping方法,在此加入动画
     */
    @Override
    public void startFlipping() {
        // Without autoFlip the call does nothing at all, including the calls made on finger lift
        // and after a fling.
        if (autoFlip) {
            super.startFlipping();
            this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
            this.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 该方法作用是控制父视图是否可以拦截消息事件
        // True 父视图不允许拦截子视图
        // false 父视图允许拦截
        getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重写setAutoStart方法,未开启自动播放时忽略自动启动的设置
     */
    @Override
    public void setAutoStart(boolean autoStart) {
        // Turning auto-start on passes through only when autoFlip is set; turning it off always
        // passes through, so rotation can always be stopped.
        if (autoStart) {
            if (autoFlip) {
                super.setAutoStart(autoStart);
            }
        } else {
            super.setAutoStart(autoStart);
        }
    }

    /**
     * 触摸屏幕时需要暂停自动播放,所以重写了该方法,加入了触屏动作的处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down pauses rotation and up restarts it, then the event still goes to the detector so
        // that flings are recognised.
        switch (event.getAction()) {
        // 手指按下时,阻止自动播放
        case MotionEvent.ACTION_DOWN:
            stopFlipping();
            if (autoFlip) {
                setAutoStart(false);
            }
            break;
        // 手指离开屏幕时,需要重新开始自动播放
        case MotionEvent.ACTION_UP:
            startFlipping();
            if (autoFlip) {
                setAutoStart(true);
            }
            // Fires on every lift, including the lift that ends a swipe.
            if (flipperClickListener != null)
                flipperClickListener.onFlipperClick();
            break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 手指按下
     */
    @Override
    public boolean onDown(MotionEvent e) {

        // Returning true is what lets GestureDetector keep tracking the gesture and later report
        // onFling.
        stopFlipping();
        setAutoStart(false);
        return true;
    }

    public void setDisallowIntercept(boolean enable) {
        disallowIntercept = enable;
    }

    /**
     * 滑屏处理方法
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 向右滑动
        if (e2.getX() - e1.getX() > 120) {
            // A rightward move of more than 120 pixels goes back one page; for example, down at
            // x=300 and up at x=450 gives 150, which is more than 120.
            this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
            this.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
            this.showPrevious();
            // After a manual flip, rotation restarts when it is enabled, so the timer counts again
            // from the new page.
            if (autoFlip) {
                this.setAutoStart(true);
                this.startFlipping();
            }
            return true;
        }
        // 向左滑动
        else if (e2.getX() - e1.getX() < -120) {
            // This is the mirror case: moving from x=400 to x=250 gives -150, which is below -120,
            // so the view advances to the next page.
            this.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
            this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
            this.showNext();
            if (autoFlip) {
                this.setAutoStart(true);
                this.startFlipping();
            }
            return true;
        }
        // Moves within 120 pixels either way are not flings, and the detector reports them as
        // unhandled.
        return false;
    }

    @Override
    public void showNext() {
        super.showNext();
        // The changed listener is called without a null check, so setOnFlipperChangedListener must
        // be called before any page change.
        flipperChangedListener.onFliperChanged(this.getDisplayedChild());
    }

    @Override
    public void showPrevious() {
        super.showPrevious();
        flipperChangedListener.onFliperChanged(this.getDisplayedChild());
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Reporting scrolls as handled makes the detector return true for move events.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setOnFlipperChangedListener(OnFlipperChangedListener flipperFacousChangedListener) {
        this.flipperChangedListener = flipperFacousChangedListener;
    }

    public void setOnFlipperClickListener(OnFlipperClickListener flipperOnClickListener) {
        this.flipperClickListener = flipperOnClickListener;
    }
}
