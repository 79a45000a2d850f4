/*
 * A ScrollView that pins a second copy of the tab menu once the in-content menu scrolls up to it
 * and turns horizontal swipes into previous/next stock calls. setMenuBar supplies both bars, and
 * onScrollChanged compares their on-screen tops and hands the selected tab across whenever the
 * pinned bar appears or hides. dispatchTouchEvent records each gesture's start and end and, when
 * the static flag on PAStockDetailActivity is false, calls the activity set by setCallBack. Every
 * event is still passed to the ScrollView.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.wellebex.winner.pazq.pingan.activity.quote.PAStockDetailActivity;

public class PAStockDetailScrollView extends ScrollView{

    private PAScrollMenuBar activeMenuBar, fixedMenuBar;
    private int fixTop, activeTop;
    /**
     * Reused on every scroll so getLocationOnScreen writes into them without allocating.
     */
    private int[] fixedLocation = new int[2];// 底部菜单固定到顶部的菜单控制的视图的位置
    private int[] activeLocation = new int[2];// 底部菜单在有数据显示时候的菜单控制的视图的位置

    /**
     * Gesture start (ACTION_DOWN) and end (ACTION_UP) in raw view pixels, zeroed after each
     * gesture ends or is cancelled.
     */
    private int mPosX = 0, mPosY = 0, mLastPosX = 0, mLastPosY = 0;
    private PAStockDetailActivity mainActivity;
    public PAStockDetailScrollView(Context context) {
        super(context);
    }

    public PAStockDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PAStockDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置两个menubar
     */
    public void setMenuBar(PAScrollMenuBar fix, PAScrollMenuBar active) {
        this.fixedMenuBar = fix;
        this.activeMenuBar = active;
    }

    /**
     * 滚动变化时根据两个menubar的位置切换固定menubar的显示
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Until setMenuBar has supplied both bars, scrolling behaves like a plain ScrollView.
        if (fixedMenuBar == null || activeMenuBar == null) {
            super.onScrollChanged(l, t, oldl, oldt);
            return;
        }

        fixedMenuBar.getLocationOnScreen(fixedLocation);
        activeMenuBar.getLocationOnScreen(activeLocation);

        fixTop = fixedLocation[1];
        activeTop = activeLocation[1];

        // The pinned bar shows once the active bar's top reaches or passes it, and hides when it
        // drops back below. The visibility checks copy the selection only at those two
        // transitions, not on every scroll step.
        if (activeTop <= fixTop) {
            if (fixedMenuBar.getVisibility() != View.VISIBLE) {
                fixedMenuBar.setChecked(activeMenuBar.getChecked());
                fixedMenuBar.setVisibility(View.VISIBLE);
            }
        } else if (activeTop > fixTop) {
            if (fixedMenuBar.getVisibility() == View.VISIBLE) {
                activeMenuBar.setChecked(fixedMenuBar.getChecked());
                fixedMenuBar.setVisibility(View.GONE);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 这个方法是系统回调用户的触碰事件，左右滑动时切换股票，其余交给父类处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled in dispatch so swipes are seen even when child views consume the touch, and the
        // final super call keeps normal scrolling.
        if (!PAStockDetailActivity.isFucusIndex) {
            switch (ev.getAction()) {
            	// 定制左右手势滑动效果
            	// 手指按下
                case MotionEvent.ACTION_DOWN:
                    mLastPosX = (int) ev.getX();
                    mLastPosY = (int) ev.getY();
                    break;
                // 手指抬起
                case MotionEvent.ACTION_UP:
                    mPosX = (int) ev.getX();
                    mPosY = (int) ev.getY();
                    // A swipe needs more than 200 px horizontally and under 100 px vertically:
                    // down (100,300) and up (350,340) give dx = 250 and dy = 40, which means
                    // previous. Moves in between are ignored.
                    if (mPosX - mLastPosX > 200 && Math.abs(mLastPosY - mPosY) < 100) {
                        // 从左向右滑，应该是切换到上一段股票
                        mainActivity.doPreStockClick();
                    } else if (mPosX - mLastPosX < -200 && Math.abs(mLastPosY - mPosY) < 100) {
                        // 从右边向左滑，应该是换到下一个股票
                        mainActivity.donNextStockClick();
                    }
                    mPosX = 0;
                    mPosY = 0;
                    mLastPosX = 0;
                    mLastPosY = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mPosX = 0;
                    mPosY = 0;
                    mLastPosX = 0;
                    mLastPosY = 0;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Must be set before the first qualifying swipe, since the ACTION_UP branch calls mainActivity
     * without a null check.
     */
    public void setCallBack(PAStockDetailActivity mainActivity) {
    	this.mainActivity = mainActivity;
    }
}
