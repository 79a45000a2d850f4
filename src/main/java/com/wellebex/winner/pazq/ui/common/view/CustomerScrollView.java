/*
 * ScrollView that reports each scroll change, reports the child section under the top edge
 * whenever it changes, and signals scroll end after 100 ms without scrolling. The end check is a
 * delayed runnable that is reposted on every scroll change, so it fires only once scrolling
 * pauses.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView：滚动位置变化、滚动停止，以及滚动到的内容区块（页）。
 * 区块为内容布局的直接子控件，顶边所在的区块序号即为当前页，没有时为 -1。
 */
public class CustomerScrollView extends ScrollView {

    /**
     * 滚动监听
     */
    public interface ScrollViewListener {
        void onScrollChanged(CustomerScrollView scrollView, int x, int y, int oldx, int oldy);

        /**
         * 滚动停止
         */
        void onScrollEnd(int x, int y);

        /**
         * 滚动到了第which个区块
         */
        void onPageSelected(int which);
    }

    /**
     * 滚动停止的判定间隔
     */
    private static final long SCROLL_END_DELAY = 100;

    private ScrollViewListener scrollViewListener;
    /**
     * -1 means no section yet; the first scroll that lands in a section reports it.
     */
    private int currentPage = -1;

    private final Runnable scrollEndCheck = new Runnable() {
        @Override
        public void run() {
            if (scrollViewListener != null) {
                scrollViewListener.onScrollEnd(getScrollX(), getScrollY());
            }
        }
    };

    public CustomerScrollView(Context context) {
        super(context);
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Without a listener nothing is tracked: currentPage does not update and no end check is
        // posted.
        if (scrollViewListener == null) {
            return;
        }
        scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        // e.g. sections spanning 0–500 and 500–900: y 600 gives section 1, reported only on the
        // change from another value.
        int page = pageAt(y);
        if (page != currentPage) {
            currentPage = page;
            scrollViewListener.onPageSelected(page);
        }
        // Removing first keeps a single pending check, so each scroll restarts the 100 ms wait.
        removeCallbacks(scrollEndCheck);
        postDelayed(scrollEndCheck, SCROLL_END_DELAY);
    }

    private int pageAt(int y) {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof android.view.ViewGroup)) {
            // No child, or a single child that is not a ViewGroup, gives -1.
            return -1;
        }
        android.view.ViewGroup content = (android.view.ViewGroup) getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            android.view.View child = content.getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        // y past the last section, or in a gap between sections, gives -1, and onPageSelected(-1)
        // is reported.
        return -1;
    }
}
