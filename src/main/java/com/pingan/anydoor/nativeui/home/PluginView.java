/*
 * Lays tiles out left to right with a fixed gap, clamps horizontal scrolling to the content width,
 * and drives flings and snaps through one Scroller. onLayout sets contentWidth, which maxScrollX,
 * scrollTo and isScrollable all depend on, so before the first layout they see 0. When a fling or
 * snap that set the flinging flag ends, computeScroll reports the final offset once through
 * refreshItems.
 */
package com.pingan.anydoor.nativeui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.nativeui.frame.ADRightLayout;

/**
 * 首屏的磁贴条：磁贴（PluginItem）横排，相邻之间留列间距，放不下时横向滚动（scrollBy / 抛动
 * computeFinalX）。moveTo 让整条随左屏的拉开平移。每次滚动后 refreshItems 把滚动位置报给监听者
 * （滚到开头时左屏的把手才显示）。
 */
public class PluginView extends ViewGroup {

    private final Scroller scroller;
    private final int spacing;
    private int contentWidth;
    private int currentX;
    private boolean flinging;
    private ADRightLayout.ScrollListener scrollListener;

    public PluginView(Context context) {
        super(context);
        scroller = new Scroller(context, new DecelerateInterpolator());
        spacing = DeviceInfoUtils.getInstance().getColumnSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured, GONE ones too. A positive layout width or height is forced
        // exactly, and anything else is measured unconstrained. The view's height is the tallest
        // child plus vertical padding.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int w = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(w, h);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: three visible tiles 100 wide with spacing 10 are placed at 10, 120 and 230.
        // contentWidth ends at 340, which counts a trailing gap.
        int x = spacing;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
        }
        contentWidth = x;
    }

    private int maxScrollX() {
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Keeps x within 0..maxScrollX and forces y to 0. With contentWidth 340 and width 300,
        // scrollTo(100, 5) lands at (40, 0).
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else if (flinging) {
            flinging = false;
            refreshItems(1);
        }
    }

    /** 整条平移到 x（随左屏拉开） */
    public void moveTo(int x, int y) {
        currentX = x;
        // Translation is separate from the scroll offset, so moving the strip changes neither
        // getScrollX nor its clamp. y is ignored.
        setTranslationX(x);
    }

    public int getCurrentX() {
        return currentX;
    }

    /** 磁贴比屏宽时才能滚动 */
    public boolean isScrollable() {
        return contentWidth > getWidth();
    }

    /** 按手离开时的速度抛动，返回停下的位置 */
    public int computeFinalX(float velocityX, float maxVelocity) {
        float v = Math.max(-maxVelocity, Math.min(maxVelocity, velocityX));
        // The scroll offset grows opposite to finger movement, so the velocity is negated; a
        // velocity of -2000 flings toward maxScrollX. The fling is bounded to 0..maxScrollX, so
        // the returned final x is already in range.
        scroller.fling(getScrollX(), 0, -(int) v, 0, 0, maxScrollX(), 0, 0);
        flinging = true;
        invalidate();
        return scroller.getFinalX();
    }

    public void abortScroll() {
        scroller.abortAnimation();
    }

    public boolean isScrollIdle() {
        return scroller.isFinished();
    }

    /** 滚动已停 */
    public boolean isFinished() {
        return scroller.isFinished();
    }

    /** 手指按下：停住正在进行的抛动 */
    public void scrollLeft() {
        scroller.forceFinished(true);
    }

    /** 手指抬起：没有在抛动时停到最近的一个磁贴的开头 */
    public void scrollRight() {
        if (!scroller.isFinished()) {
            return;
        }
        int x = getScrollX();
        // Snaps to the candidate nearest the current offset and keeps the earlier candidate on
        // ties. Example: offset 70 with lefts 10, 120 and 230 gives candidates 0, 110 and 220. 110
        // wins and is clamped to maxScrollX 40, so a 200 ms scroll of -30 starts.
        int best = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int left = getChildAt(i).getLeft() - spacing;
            if (Math.abs(left - x) < Math.abs(best - x)) {
                best = left;
            }
        }
        best = Math.max(0, Math.min(best, maxScrollX()));
        if (best != x) {
            scroller.startScroll(x, 0, best - x, 0, 200);
            // This flag makes computeScroll report the snapped offset when the snap ends.
            flinging = true;
            invalidate();
        }
    }

    /** 把当前滚动位置报给监听者 */
    public void refreshItems(int state) {
        if (scrollListener != null) {
            scrollListener.onScrolled(getScrollX());
        }
    }

    public void setScrollListener(ADRightLayout.ScrollListener listener) {
        this.scrollListener = listener;
    }
}
