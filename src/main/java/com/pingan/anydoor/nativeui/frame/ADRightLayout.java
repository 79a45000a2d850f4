/*
 * Holds one RightPluginView pinned to the top or bottom according to the door position, and slides
 * it sideways by scrolling this layout between minus its width and zero. Direct scrolls, gesture
 * scrollBy and the Scroller-driven snapTo all pass through scrollTo, which clamps the position and
 * notifies the listener; computeScroll advances the Scroller during the animation. The tiles
 * inside scroll separately through the inner view, which also reports the visible plugins.
 */
package com.pingan.anydoor.nativeui.frame;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.InitialConfig;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.module.plugin.PluginManager;
import com.pingan.anydoor.module.plugin.model.PluginInfo;
import com.pingan.anydoor.nativeui.plugin.PluginItem;
import com.pingan.anydoor.nativeui.plugin.RightPluginView;
import com.pingan.anydoor.nativeui.plugin.Anima.SlideAnimation;

import java.util.List;

/**
 * 右屏：首屏放不下的磁贴（方块模式）在这里按三行排开（RightPluginView），可横向滑动。右屏收起时
 * scrollX 为负的宽度，全部拉出时为 0；每次移动告诉滚动监听者新的 scrollX。
 */
public class ADRightLayout extends FrameLayout {

    /** 滚动位置的监听者 */
    public interface ScrollListener {
        void onScrolled(int scrollX);
    }

    private final RightPluginView pluginView;
    private final Scroller scroller;
    private ScrollListener scrollListener;
    private boolean scrollEnabled = true;
    private float heightRatio = 1f;

    public ADRightLayout(Context context) {
        super(context);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        // Children may draw outside this layout's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        pluginView = new RightPluginView(context, null, 0);
        boolean top = PAAnydoor.TOP.equalsIgnoreCase(PAAnydoor.getInstance().getPosition());
        pluginView.setBackgroundColor(InitialConfig.getInstance().getShadeColor());
        addView(pluginView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                top ? Gravity.TOP : Gravity.BOTTOM));
    }

    public final void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /** 限制在收起（-宽度）到拉出（0）之间 */
    @Override
    public void scrollTo(int x, int y) {
        // Clamped to the range from -width to 0, with y forced to 0; for example, with width 720,
        // -800 becomes -720. An unchanged position returns early, so the listener hears only real
        // moves.
        x = Math.max(-getWidth(), Math.min(0, x));
        if (x == getScrollX()) {
            return;
        }
        super.scrollTo(x, 0);
        if (scrollListener != null) {
            scrollListener.onScrolled(x);
        }
    }

    /** 方块模式下右屏固定，手势不移动它 */
    @Override
    public void scrollBy(int x, int y) {
        if (scrollEnabled) {
            // View.scrollBy calls scrollTo, so gesture moves that are allowed still get the clamp
            // and the listener call.
            super.scrollBy(x, y);
        }
    }

    @Override
    public void computeScroll() {
        // Advances the animation started by snapTo one frame at a time until the Scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /** 右屏处在收起和拉出之间 */
    public final boolean isScrolling() {
        int x = getScrollX();
        // Both ends are excluded, so a layout fully closed or fully open does not count as
        // scrolling.
        return x > -getWidth() && x < 0;
    }

    /** 右屏里的磁贴已离开开头 */
    public final boolean isPluginViewScrolling() {
        return pluginView.getScrollX() > 0;
    }

    public final void movePlugin(int dx, int dy) {
        // Only the horizontal delta moves the tiles; dy is ignored.
        pluginView.scrollBy(dx, 0);
    }

    public final void snapPlugin(int xVelocity) {
        pluginView.flingScroll(xVelocity);
        pluginView.reportVisiblePlugins(2);
    }

    /** 平滑移到 x；duration 为负时用 300 毫秒 */
    public final void snapTo(int x, int duration, boolean screenChanged) {
        // Any running animation is cancelled first, so the new one starts from the current
        // position.
        scroller.forceFinished(true);
        int dx = x - getScrollX();
        if (dx == 0) {
            return;
        }
        // Only negative durations fall back to 300 ms. The scroll length is the distance from the
        // current position to x.
        scroller.startScroll(getScrollX(), 0, dx, 0, duration < 0 ? 300 : duration);
        invalidate();
    }

    public final void stopScroll() {
        scroller.forceFinished(true);
        pluginView.stopScroll();
    }

    public final void startPluginAnimation() {
        addPluginWithAnimation();
    }

    /** 右屏上第一个待提示的新插件滑入一次 */
    public final void addPluginWithAnimation() {
        // Children are scanned in order and the first with a pending animation wins. Its pending
        // flag is removed before the animation starts, so it slides in only once, and at most one
        // tile animates per call.
        for (int i = 0; i < pluginView.getChildCount(); i++) {
            View child = pluginView.getChildAt(i);
            if (child.getTag() instanceof PluginInfo) {
                PluginInfo info = (PluginInfo) child.getTag();
                if (PluginManager.getInstance().hasPendingAnimation(info.pluginUid)) {
                    PluginManager.getInstance().removePendingAnimation(info.pluginUid);
                    child.startAnimation(new SlideAnimation(true, true));
                    PluginManager.getInstance().countPluginDisplay(info.pluginUid, info.pluginVersion);
                    return;
                }
            }
        }
    }

    public final void dumpPluginView2() {
        // Removes every tile. setPluginItems only appends, so refilling without this first would
        // duplicate tiles.
        pluginView.removeAllViews();
    }

    public final void setPluginItems(List<PluginItem> items) {
        if (items == null) {
            return;
        }
        for (PluginItem item : items) {
            // Items are appended after any tiles already present.
            pluginView.addView(item);
        }
        pluginView.reportVisiblePlugins(0);
    }

    /** 方块模式下磁贴高度的比例 */
    public final void setHeightRatio(float ratio) {
        heightRatio = ratio;
    }

    /** 三行磁贴（含间距）按比例的高度 */
    public final int getMaxHeight() {
        int itemHeight = DeviceInfoUtils.getInstance().getPluginHeight();
        int spacing = DeviceInfoUtils.getInstance().getPluginSpacing();
        // Three tile rows plus two gaps, scaled by the ratio. For example, height 200, spacing 10
        // and ratio 0.5 give (600 + 20) × 0.5 = 310.
        return (int) ((itemHeight * 3 + spacing * 2) * heightRatio);
    }

    public final void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** 纵坐标落在右屏的磁贴区内 */
    public final boolean isTouchOnPlugin(float x, float y) {
        // Only the vertical band is tested. The top is this layout's top plus the inner view's
        // top, so y must be in the parent's coordinates, the same ones getTop() uses.
        int top = getTop() + pluginView.getTop();
        return y >= top && y <= top + pluginView.getHeight();
    }
}
