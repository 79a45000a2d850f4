/*
 * Wraps scrollable content and takes over vertical drags in dispatchTouchEvent, before any child
 * sees them. A gesture starting where the Pullable child allows it moves from IDLE to PULLING_DOWN
 * or PULLING_UP; on release it goes to REFRESHING when pulled far enough, or back to IDLE.
 * REFRESHING blocks further pulls until refreshFinish. While pulling, every child is translated
 * vertically by half the finger's travel.
 */
package com.wellebex.winner.pazq.ui.common.view.pullandload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载的容器：内容控件（第一个实现 Pullable 的子控件）在顶部时下拉、在底部时上拉，
 * 拉过 refreshDistance 后松手即回调 onPullDown / onPullUp，直到 refreshFinish 前不再触发。
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface RefreshListener {
        void onPullDown(PullToRefreshLayout pullToRefreshLayout);

        void onPullUp(PullToRefreshLayout pullToRefreshLayout);
    }

    /** refreshFinish 的结果 */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * IDLE waits for a pull, PULLING_* tracks a drag in progress, and REFRESHING blocks pulls
     * until refreshFinish.
     */
    private static final int IDLE = 0, PULLING_DOWN = 1, PULLING_UP = 2, REFRESHING = 3;

    private RefreshListener listener;
    private int state = IDLE;
    private float downY;
    private float pullDistance;
    private float refreshDistance;

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 60 dp in pixels; at density 3 that is 180 px of pull, or 360 px of finger travel,
        // because of the halving.
        refreshDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The first child implementing Pullable; with none, moves pass straight through.
     */
    private Pullable pullable() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return (Pullable) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Pullable content = pullable();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resets only the gesture origin; state is left alone, so a REFRESHING state
                // survives new presses.
                downY = ev.getY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == REFRESHING || content == null) {
                    break;
                }
                // Measured from the down point, not from the last move.
                float dy = ev.getY() - downY;
                // The direction is chosen once a gesture, by the sign of dy while the content
                // allows that pull.
                if (state == IDLE) {
                    if (dy > 0 && content.canPullDown()) {
                        state = PULLING_DOWN;
                    } else if (dy < 0 && content.canPullUp()) {
                        state = PULLING_UP;
                    }
                    if (state != IDLE) {
                        // The children get a cancel so they drop the press or scroll that this
                        // layout is taking over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (state == PULLING_DOWN) {
                    // Halved for resistance. Dragging back past the start clamps to 0 but stays in
                    // PULLING_DOWN.
                    pullDistance = Math.max(0, dy) / 2;
                    offsetContent(pullDistance);
                    // Pull moves are consumed here and never reach the children.
                    return true;
                } else if (state == PULLING_UP) {
                    pullDistance = Math.max(0, -dy) / 2;
                    offsetContent(-pullDistance);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULLING_DOWN || state == PULLING_UP) {
                    boolean down = state == PULLING_DOWN;
                    // The threshold only counts when a listener is set. Either way the content
                    // jumps back to 0 at once.
                    if (pullDistance >= refreshDistance && listener != null) {
                        state = REFRESHING;
                        offsetContent(0);
                        if (down) {
                            listener.onPullDown(this);
                        } else {
                            listener.onPullUp(this);
                        }
                    } else {
                        state = IDLE;
                        offsetContent(0);
                    }
                    // The release that ends a pull is consumed too, so children see no ACTION_UP.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Moves every child, not just the Pullable one.
     */
    private void offsetContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(offset);
        }
    }

    /**
     * 刷新或加载结束（SUCCEED / FAIL），之后可再次下拉、上拉
     */
    public void refreshFinish(int result) {
        state = IDLE;
        offsetContent(0);
    }
}
