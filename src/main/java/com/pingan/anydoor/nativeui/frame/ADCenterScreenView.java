/*
 * Hosts the plugin strip inside a CenterLayout, which is the only child it adds itself, and moves
 * that strip horizontally during fold, snap and fling gestures. scrollTo, fold2 and scrollPluginBy
 * clamp the requested X and then move the PluginView, keeping CenterLayout's scroll in step with
 * it. snapTo2 starts the Scroller, and computeScroll feeds each negated scroller position back
 * through fold2 until the scroll ends. EventBus events swap a bitmap snapshot of this view in and
 * out. addPluginWithAnimation and clearPluginAnimations share animation state held in
 * PluginManager.
 */
package com.pingan.anydoor.nativeui.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.ADControlAnimaManager;
import com.pingan.anydoor.common.InitialConfig;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.module.msgcenter.MsgCenterManager;
import com.pingan.anydoor.module.plugin.PluginManager;
import com.pingan.anydoor.module.plugin.PluginManager2;
import com.pingan.anydoor.module.plugin.model.PluginInfo;
import com.pingan.anydoor.nativeui.home.CenterLayout;
import com.pingan.anydoor.nativeui.home.PluginView;
import com.pingan.anydoor.nativeui.plugin.Anima.SlideAnimation;
import com.pingan.anydoor.nativeui.plugin.PluginItem;
import com.pingan.anydoor.nativeui.plugin.PluginItemView;

import java.util.HashMap;
import java.util.List;

/**
 * 包含插件容器和折叠/展开时可滑动的空白区域（或蒙板）
 */
public class ADCenterScreenView extends FrameLayout {

    private static final String TAG = "ADCenterScreenView";

    private static final String SHAPE_CIRCULAR = "Circular";

    /**
     * Created in init and added as the first child of homeContainer; getPluginView and the
     * animation code read it back as homeContainer's child 0.
     */
    PluginView pluginView;
    private CenterLayout homeContainer;
    /**
     * Non-null only while a snapshot is shown; removeWebviewSnapshot resets it to null so the next
     * show builds a fresh bitmap.
     */
    private ImageView snapshotView;

    /**
     * Drives snapTo2 animations; computeScroll polls it and addPluginWithAnimation refuses to
     * start while it is still running.
     */
    private Scroller mScroller;

    /**
     * Set in onMeasure to measured width minus the rym_pcenter_width dimension, and stays 0 until
     * the first measure; fold2 uses it as its upper X bound.
     */
    private int foldWidth = 0;

    /**
     * Checked before posting the refreshItems(1) runnable; the runnable sets it true and back to
     * false within one run.
     */
    boolean scrollPending = false;

    /**
     * 插件页面的基准高度、宽度
     */
    private int itemHeight = 0;
    private int itemWidth = 0;

    /**
     * 蒙板颜色
     */
    private int shadeColor;
    /**
     * Starts equal to shadeColor; setContainerBackgroundColor replaces it, and the animation code
     * uses it to paint and restore the container background.
     */
    private int backgroundColor;

    private String talkingDataTitle;
    private String talkingDataMessage;

    /**
     * True between onDetachedFromWindow and the next onAttachedToWindow, so registration is only
     * repeated after an unregister.
     */
    private boolean eventBusDetached = false;

    public ADCenterScreenView(Context context) {
        super(context);
        init();
    }

    private ADCenterScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ADCenterScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 得到蒙板的X坐标边界调整值
     */
    private int[] getScrollBounds() {
        // Single-line mode allows X from -width to 0, otherwise from -width to +width; e.g. width
        // 1080 gives {-1080, 0} or {-1080, 1080}.
        return PluginManager2.getInstance().getSingleLine() ? new int[]{-getWidth(), 0} : new int[]{-getWidth(), getWidth()};
    }

    /**
     * 添加插件页面
     *
     * @param list 要添加的插件的列表
     */
    private void addPluginItems(List<PluginItem> list) {
        // A null or empty list is logged and skipped, so updatePluginView2 may pass either list as
        // null.
        if (list == null || list.size() == 0) {
            HFLogger.d(TAG, "No pluginItem to add!");
            return;
        }

        if (pluginView == null) {
            HFLogger.d(TAG, "mPluginView is null. Cann't add any view!");
            return;
        }

        // Items are appended in list order, which sets their order in the strip.
        for (PluginItem item : list) {
            pluginView.addView(item);
        }
    }

    /**
     * Handles event type 84: drops the snapshot view added by showWebviewSnapshot, if one exists.
     */
    private void removeWebviewSnapshot() {
        if (null != snapshotView) {
            HFLogger.i("ppppp", "\u5de6\u5c4f\u6ed1\u52a8 \uff0d\uff0d\uff0d\uff0dremovePluginMapping()");
            removeView(snapshotView);
            snapshotView = null;
        }
    }

    private void init() {
        if (getContext() == null) {
            return;
        }
        mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());

        itemHeight = DeviceInfoUtils.getInstance().getPluginItemHeight();
        // Both base sizes take the value returned by getPluginItemHeight.
        itemWidth = DeviceInfoUtils.getInstance().getPluginItemHeight();
        // Position "top" (any case) pins the container to the top of this view; any other value
        // pins it to the bottom.
        boolean isTop = ("top".equalsIgnoreCase(PAAnydoor.getInstance().getPosition()));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = (isTop ? Gravity.TOP : Gravity.BOTTOM);
        if (pluginView == null) {
            pluginView = new PluginView(getContext());
        }
        pluginView.setClipToPadding(false);
        pluginView.setClipChildren(false);
        if (homeContainer == null) {
            homeContainer = new CenterLayout(getContext());
        }
        homeContainer.setClipToPadding(false);
        homeContainer.setClipChildren(false);
        homeContainer.addView(pluginView);
        addView(homeContainer, lp);

        this.shadeColor = InitialConfig.getInstance().getShadeColor();
        // The shade color is used as the initial container background, and backgroundColor keeps
        // it for later restores.
        this.backgroundColor = shadeColor;
        homeContainer.setBackgroundColor(shadeColor);

        // TalkingData
        talkingDataTitle = AppResources.getResources().getString(R.string.rym_talkingdata_the_notifycation);
        talkingDataMessage = AppResources.getResources().getString(R.string.rym_main_interface_message_receive_notify);

        // Registration happens first through the constructor. After onDetachedFromWindow
        // unregisters, onAttachedToWindow registers this view again.
        EventBus.getDefault().register(this);
        homeContainer.refreshState();
    }

    /**
     * Posts at most one refresh of the plugin items while scrollPending is false; the same
     * runnable also appears inline in scrollPluginBy and snapTo2.
     */
    private void postPluginScroll(final int scrollValue) {
        if (!scrollPending) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollPending = true;
                    if (pluginView != null) {
                        pluginView.refreshItems(1);
                    }
                    scrollPending = false;
                }
            });
        }
    }

    /**
     * 生成在插件区域下方绘制指定颜色矩形的背景
     */
    private Drawable createBackgroundDrawable(int color) {
        // The bitmap is one screen wide and itemHeight plus the animation offset tall; only the
        // band from the offset down to the bottom is filled, leaving the top strip transparent.
        // E.g. itemHeight 234 and offset 82 give a 316-pixel-tall bitmap with rows 82 to 316
        // colored.
        Paint paint = new Paint();
        paint.setColor(color);

        int w = ScreenUtils.getScreenWidth(getContext());
        Bitmap bitmap = Bitmap.createBitmap(w, (itemHeight + PluginManager.getInstance().getAnimationOffset()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(new Rect(0, PluginManager.getInstance().getAnimationOffset(), w, (itemHeight + PluginManager.getInstance().getAnimationOffset())), paint);
        return new BitmapDrawable(bitmap);
    }

    /**
     * 限制横向边界后滚动，并同步移动插件容器
     */
    @Override
    public void scrollTo(int x, int y) {
        // Clamps x into getScrollBounds before scrolling; e.g. width 1080 in single-line mode
        // turns x = 200 into 0 and x = -1500 into -1080.
        final int[] scrollBounds = getScrollBounds();
        final int min = scrollBounds[0];
        final int max = scrollBounds[1];

        if (x < min) {
            x = min;
        }
        if (x > max) {
            x = max;
        }

        HFLogger.d(TAG, "scrollTo(), x = " + x + ", y = " + y);
        HFLogger.d(TAG, "before scrollTo(): getScrollX() = " + getScrollX() + ", getScrollY() = " + getScrollY());
        super.scrollTo(x, y);
        HFLogger.d(TAG, "after scrollTo(): getScrollX() = " + getScrollX() + ", getScrollY() = " + getScrollY());

        // The plugin strip is moved to the opposite X, so the strip travels left as this view
        // scrolls right. In single-line mode it is only moved while this view's scroll X is at or
        // below 0.
        if (pluginView != null) {
            final boolean singleLine = PluginManager2.getInstance().getSingleLine();
            if (singleLine) {
                if (getScrollX() <= 0) {
                    pluginView.moveTo(-x, y);
                }
            } else {
                pluginView.moveTo(-x, y);
            }
        }
    }

    /**
     * 滚动插件容器并同步CenterLayout的位置
     *
     * @param dx
     * @param dy
     */
    public final void scrollPluginBy(int dx, int dy) {
        // Scrolls the strip by the delta first, then copies the strip's resulting scrollX to
        // homeContainer so the two stay aligned, then queues an item refresh.
        if (null != pluginView) {
            pluginView.scrollBy(dx, dy);

            int pluginViewScrollX = pluginView.getScrollX();
            HFLogger.d(TAG, "pluginViewScrollX = " + pluginViewScrollX);

            if (null != homeContainer) {
                homeContainer.syncScrollX(pluginViewScrollX);
            }

            if (!scrollPending) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollPending = true;
                        if (pluginView != null) {
                            pluginView.refreshItems(1);
                        }
                        scrollPending = false;
                    }
                });
            }
        }
    }

    /**
     * 处理屏幕折叠。限制边界后移动插件容器。
     */
    public final void fold2(int currentX, int currentY) {
        HFLogger.d(TAG, "fold(), x = " + currentX + ", y = " + currentY);
        // The first entry is the upper bound and the second the lower, despite the names min and
        // max. E.g. width 1080 and foldWidth 780 allow X from -1080 to 300, so 500 becomes 300 and
        // -1200 becomes -1080.
        int[] scrollBounds = { getWidth() - foldWidth, -getWidth()};

        final int min = scrollBounds[0];
        final int max = scrollBounds[1];

        if (currentX > min) {
            currentX = min;
        } else if (currentX < max) {
            currentX = max;
        }

        HFLogger.d(TAG, "fold(), confine, x = " + currentX + ", y = " + currentY);
        // Dereferences pluginView without a null check; fold2 is reached from computeScroll
        // whenever the Scroller is running.
        pluginView.moveTo(currentX, currentY);

        if (homeContainer != null) {
            homeContainer.syncScrollX(currentX);
        }
    }

    /**
     * 根据速度计算插件容器的最终位置，并同步CenterLayout
     */
    public final void scrollToFinalX(float velocityX, float velocityY) {
        // Asks the strip where a fling of this velocity would end, and only syncs homeContainer to
        // that X; nothing happens when the strip is not scrollable.
        if (pluginView != null && pluginView.isScrollable()) {
            int finalX = pluginView.computeFinalX(velocityX, velocityY);
            HFLogger.d(TAG, "finalX = " + finalX);

            if (null != homeContainer) {
                homeContainer.syncScrollX(finalX);
            }
        }
    }

    /**
     * @param useAnimation 为true时先停止插件容器的滚动并复位
     */
    public final void snapTo2(int x, int duration, boolean useAnimation) {
        // With useAnimation the strip's own fling is stopped and its scroll reset to 0 before the
        // current position is read, so the snap starts from the strip's moveTo position only.
        if (pluginView != null) {
            if (useAnimation) {
                pluginView.abortScroll();
                pluginView.scrollTo(0, 0);
            }

            HFLogger.d(TAG, "after snapTo, mPluginView.getScrollX() = " + pluginView.getScrollX());
            // Scroller coordinates are the negation of the strip's current X, matching
            // computeScroll, which negates them back. E.g. current X 100 and target 0 give start
            // -100 and delta 100, so fold2 receives X values from 100 down to 0.
            int startX = -pluginView.getCurrentX();
            int deltaX = x - startX;
            if (deltaX == 0) {
                HFLogger.d(TAG, "No need to snapTo()!");
                return;
            }

            int durationFinal = duration;
            // Any negative duration falls back to 300 ms; 0 and positive values pass through
            // unchanged.
            if (duration < 0) {
                durationFinal = 300;
            }

            if (mScroller != null) {
                mScroller.startScroll(startX, 0, deltaX, 0, durationFinal);
            }
            // Invalidating triggers computeScroll, which advances the Scroller and keeps posting
            // invalidates until it finishes.
            invalidate(); // Redraw the layout

            if (!scrollPending) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollPending = true;
                        if (pluginView != null) {
                            pluginView.refreshItems(1);
                        }
                        scrollPending = false;
                    }
                });
            }
        }
    }

    /**
     * 清空插件容器后重新添加运营插件和业务插件
     */
    public final void updatePluginView2(List<PluginItem> operationPlugins, List<PluginItem> businessPlugins) {
        HFLogger.d(TAG, "updatePluginView()");

        if (operationPlugins != null) {
            HFLogger.d(TAG, "The size of operation plugin to display in center layout is " + operationPlugins.size());
        }

        if (businessPlugins != null) {
            HFLogger.d(TAG, "The size of bussiness plugin to display in center layout is " + businessPlugins.size());
        }

        // The container is emptied first, and operation plugins are added before business plugins,
        // which fixes their order.
        dumpPluginView2();
        addPluginItems(operationPlugins);
        addPluginItems(businessPlugins);
    }

    /**
     * Both arguments are ignored; the strip's own scroll is always reset to 0,0.
     */
    public final void resetPluginScroll(int x, int y) {
        if (pluginView != null) {
            pluginView.scrollTo(0, 0);
        }
    }

    /**
     * 判断触点是否在CenterLayout内部
     */
    public final boolean isTouchInside(float x, float y) {
        // Only the vertical test adds this view's top to the container bounds; x is compared
        // against the container's left and right unshifted. Returns false whenever this view or
        // the container is not visible.
        final int top = getTop();
        if (getVisibility() == View.VISIBLE && homeContainer != null && homeContainer.getVisibility() == View.VISIBLE) {
            if (x <= homeContainer.getRight() && x >= homeContainer.getLeft() &&
                    y <= homeContainer.getBottom() + top && y >= top + homeContainer.getTop()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Each frame feeds the negated scroller X through fold2, so the snap animation obeys the
        // same clamping as a direct fold.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            int currentX = -mScroller.getCurrX();
            int currentY = mScroller.getCurrY();
            fold2(currentX, currentY);
            postInvalidate();
        }
    }

    public final boolean isPluginAtStart() {
        if (pluginView != null) {
            int scrollX = pluginView.getScrollX();
            HFLogger.d(TAG, "mPluginView.getScrollX() = " + scrollX);
            // The strip counts as at its start for scrollX from 0 through 10; negative values do
            // not count.
            final int margin = 11;
            return (scrollX < margin && scrollX >= 0);
        }
        return false;
    }

    public final int getFoldWidth() {
        return foldWidth;
    }

    /**
     * 判断横向滑动是否闲置
     */
    public final boolean isPluginScrollIdle() {
        // A missing strip counts as idle.
        return (pluginView == null || pluginView.isScrollIdle());
    }

    public final void pluginScrollLeft() {
        if (pluginView != null && pluginView.isScrollable()) {
            pluginView.scrollLeft();
        }
    }

    public final void pluginScrollRight() {
        if (pluginView != null && pluginView.isScrollable()) {
            pluginView.scrollRight();
        }
    }

    /**
     * 清空插件容器中的所有插件
     */
    public final void dumpPluginView2() {
        HFLogger.d(TAG, "dumpPluginView()");
        // Marks the new-plugin animation as stopped before removing every child, so a stale
        // running flag cannot outlive the views it referred to.
        PluginManager.getInstance().setAnimationRunning(false);
        if (pluginView != null) {
            pluginView.removeAllViews();
            HFLogger.d(TAG, "After dump, mPluginView.getChildCount() = " + pluginView.getChildCount());
        }
    }

    /**
     * Any non-zero strip scrollX counts as scrolling; the Scroller driving snaps is not consulted.
     */
    public final boolean isScrolling() {
        int scrollX = pluginView.getScrollX();
        HFLogger.d(TAG, "isScrolling, scrollX = " + scrollX);
        final int stable = 0;
        return (scrollX != stable);
    }

    /**
     * 中止首屏的动画：折叠滚动、磁贴条的抛动和新插件的提示
     */
    public final void stopCurrentScreenScroll() {
        if (mScroller != null) {
            // Stops the snap Scroller and the strip's fling before clearing any new-plugin
            // animation.
            mScroller.forceFinished(true);
        }
        if (pluginView != null) {
            pluginView.abortScroll();
        }
        clearPluginAnimations();
    }

    public final void resetHomeContainer() {
        if (homeContainer != null) {
            homeContainer.reset();
        }
    }

    public final PluginView getPluginView() {
        // Reads the strip back as homeContainer's child 0, where init placed it; null if there is
        // no container.
        return homeContainer != null ? (PluginView) homeContainer.getChildAt(0) : null;
    }

    public final void setContainerBackgroundColor(int color) {
        if (homeContainer != null) {
            homeContainer.setBackgroundColor(color);
            // Only stored when the container exists, so the color restored after an animation
            // stays in step with what is shown.
            this.backgroundColor = color;
        }
    }

    public final void setContainerListener(CenterLayout.HomeActionListener listener) {
        if (homeContainer != null) {
            homeContainer.setHomeActionListener(listener);
        }
    }

    public final void setEventListener(ADRightLayout.ScrollListener mEventListener) {
        if (pluginView != null) {
            pluginView.setScrollListener(mEventListener);
        }
    }

    public final void addPluginWithAnimation() {
        final PluginView layout = homeContainer != null ? (PluginView) homeContainer.getChildAt(0) : null;
        if (null == layout) {
            return;
        }
        Context context = PAAnydoor.getInstance().getContext();
        // Several guards run before anything starts: animations must be enabled, not blocked, no
        // other plugin animation running, and no snap scroll in progress.
        boolean animationAvailable = ADControlAnimaManager.getInstance().getAnimationAvailable(context, 0);
        if (!animationAvailable) {
            return;
        }

        if (PluginManager.getInstance().isAnimationBlocked() || PluginManager.getInstance().isAnimationRunning()) {
            return;
        }
        if (null != mScroller && mScroller.computeScrollOffset()) {
            return;
        }

        int scrollWidth = ScreenUtils.getScreenWidth(getContext());
        PluginInfo rymPluginInfo = null;
        PluginView pluginLayout = null;
        int count = (pluginLayout = homeContainer != null ? (PluginView) homeContainer.getChildAt(0) : null).getChildCount();
        // Walks the strip's children left to right. Children starting off the left edge are
        // skipped, and the loop ends at the first child extending past the screen's right edge, so
        // only fully visible children are considered.
        for (int index = 0; index < count; index++) {
            View targetView = (pluginLayout = homeContainer != null ? (PluginView) homeContainer.getChildAt(0) : null).getChildAt(index);
            int[] xyValuesOnScreen = new int[2];
            targetView.getLocationOnScreen(xyValuesOnScreen);
            int targetLeft = xyValuesOnScreen[0];

            if (targetLeft < 0) {
                continue;
            }
            if (targetLeft + targetView.getMeasuredWidth() > scrollWidth) {
                break;
            }

            rymPluginInfo = (PluginInfo) targetView.getTag();
            // Circular plugins with a pending animation just have it dropped and the scan
            // continues; the first other pending plugin gets the animation.
            if (PluginManager.getInstance().hasPendingAnimation(rymPluginInfo.pluginUid)) {
                if (SHAPE_CIRCULAR.equals(rymPluginInfo.shape)) {
                    PluginManager.getInstance().removePendingAnimation(rymPluginInfo.pluginUid);
                    continue;
                }
                // 开启动画
                PluginManager.getInstance().setAnimationRunning(true);
                PluginManager.getInstance().setAnimatingPluginUid(rymPluginInfo.pluginUid);

                PluginItemView addPluginView = new PluginItemView(getContext(), 1);

                addPluginView.setClipChildren(false);
                addPluginView.setClipToPadding(false);

                addPluginView.setTag(rymPluginInfo);
                int measuredWidth = 0;
                float addPluginH = itemWidth;
                // The overlay is categoryCount times itemHeight wide, and itemWidth plus an offset
                // tall. The offset is 0.35042736 of itemWidth for one category and 0.42735043
                // otherwise; e.g. itemWidth 234 gives 82 or 100, so the height is 316 or 334.
                measuredWidth = rymPluginInfo.getCategoryCount() * itemHeight;
                float addPluginW = itemWidth;

                if (rymPluginInfo.getCategoryCount() == 1) {
                    addPluginW = addPluginW * 0.35042736f;
                } else {
                    addPluginW = addPluginW * 0.42735043f;
                }
                // The offset is stored in PluginManager so createBackgroundDrawable can size its
                // bitmap to match the taller overlay.
                PluginManager.getInstance().setAnimationOffset((int) addPluginW);
                int addPluginH1 = (int) addPluginH;
                LayoutParams addPluginLp = new LayoutParams(measuredWidth, addPluginH1 + PluginManager.getInstance().getAnimationOffset());
                addPluginView.setLayoutParams(addPluginLp);

                pluginLayout = homeContainer != null ? (PluginView) homeContainer.getChildAt(0) : null;
                // The overlay goes after every existing child, which is where
                // clearPluginAnimations looks for it.
                pluginLayout.addView(addPluginView);

                if (null != homeContainer) {
                    // API 16 and later get the banded bitmap background covering the enlarged
                    // area; older versions fall back to a plain color fill.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        homeContainer.setBackground(createBackgroundDrawable(backgroundColor));
                    } else {
                        homeContainer.setBackgroundColor(backgroundColor);
                    }
                }

                final SlideAnimation addAnim = new SlideAnimation(true, true);
                SlideAnimation misAnim = new SlideAnimation(true, false);
                // The existing tile and the new overlay each get their own SlideAnimation, started
                // together.
                targetView.startAnimation(misAnim);
                addPluginView.startAnimation(addAnim);

                if (PluginManager.getInstance().hasPendingAnimation(rymPluginInfo.pluginUid)) {
                    PluginManager.getInstance().removePendingAnimation(rymPluginInfo.pluginUid);
                }

                PluginManager.getInstance().countPluginDisplay(rymPluginInfo.pluginUid,
                        rymPluginInfo.pluginVersion);
                // Returning here means each call animates at most one plugin.
                return;
            }
        }
    }

    public final void clearPluginAnimations() {
        // Cleanup of views only happens while the running flag is set; the PluginManager state and
        // the background are reset in every case.
        if (PluginManager.getInstance().isAnimationRunning()) {
            final PluginView layout = homeContainer != null ? (PluginView) homeContainer.getChildAt(0) : null;
            if (null != layout) {
                PluginView pluginLayout = null;
                int count = (pluginLayout = homeContainer != null ? (PluginView) homeContainer.getChildAt(0) : null).getChildCount();
                // Every child of the strip has its animation cleared, whether or not it took part.
                for (int i = 0; i < count; i++) {
                    (pluginLayout = homeContainer != null ? (PluginView) homeContainer.getChildAt(0) : null).getChildAt(i).clearAnimation();
                }

                count = (pluginLayout = homeContainer != null ? (PluginView) homeContainer.getChildAt(0) : null).getChildCount();
                // The last child is taken as the overlay added by addPluginWithAnimation, and it
                // is removed only if it is a PluginItemView, so an ordinary last tile stays in
                // place.
                View removeItemView = pluginLayout.getChildAt(count - 1);
                removeItemView.clearAnimation();
                removeItemView.setTag(null);
                removeItemView.setOnClickListener(null);
                removeItemView.removeCallbacks(null);
                if (removeItemView instanceof PluginItemView) {
                    pluginLayout = homeContainer != null ? (PluginView) homeContainer.getChildAt(0) : null;
                    pluginLayout.removeView(removeItemView);
                }
            }
        }

        // Clears the running flag, the animating uid and the offset together, so the next
        // background drawable is built without the extra strip.
        PluginManager.getInstance().setAnimationRunning(false);
        PluginManager.getInstance().setAnimatingPluginUid("");
        PluginManager.getInstance().setAnimationOffset(0);
        homeContainer.setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration from init is not repeated on the first attach; only an attach after a
        // detach registers again.
        if (eventBusDetached) {
            EventBus.getDefault().register(this);
            eventBusDetached = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        eventBusDetached = true;
    }

    /**
     * 处理总线事件
     *
     * @param busEvent
     */
    public void onEventMainThread(BusEvent busEvent) {
        // Event type 84 removes the snapshot, type 83 shows it, and type 70 refreshes the
        // container state and may record a TalkingData event.
        switch (busEvent.getType()) {
            case 84:

                HFLogger.i(TAG, "\u5173\u95edwebview \uff0d\uff0d\uff0d\uff0d");
                removeWebviewSnapshot();

                break;
            case 70:

                if (homeContainer != null) {
                    // When the current screen is 3, the case breaks out before refreshing, which
                    // also skips the TalkingData call below.
                    if (PAAnydoor.getInstance().getmCurrentScreen() == 3) {
                        break;
                    }
                    homeContainer.refreshState();
                }

                // The TalkingData record is only sent while the message center holds at least one
                // message; it is sent with an empty parameter map.
                if (MsgCenterManager.getInstance().getSize() > 0) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    DbCipher.TalkingDataHelper.setTalkingData(talkingDataTitle, talkingDataMessage, hashMap);
                }

                break;
            case 83:

                HFLogger.i(TAG, "\u6253\u5f00webview \uff0d\uff0d\uff0d\uff0d");
                showWebviewSnapshot();

                break;
        }
    }

    private void showWebviewSnapshot() {
        // Only one snapshot exists at a time; calls while one is shown do nothing.
        if (null == snapshotView) {
            HFLogger.i("ppppp", "\u6253\u5f00webview \uff0d\uff0d\uff0d\uff0dremovePluginMapping()");
            snapshotView = new ImageView(getContext());
            int screenWidth = ScreenUtils.getWindowWidth(getContext());
            int screenHeight = getHeight();
            // The bitmap is window width plus the current scroll X wide and this view's height
            // tall. If either is zero no bitmap is made, and the ImageView gets a null image.
            int logoWidth = screenWidth + getScrollX();
            int logoHeight = screenHeight;

            Bitmap cacheBitmap = null;

            if (0 != logoWidth && 0 != logoHeight) {
                cacheBitmap = Bitmap.createBitmap(logoWidth,
                        logoHeight, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(cacheBitmap);
                final float x = -0;
                final float y = -0;
                bitmapCanvas.translate(x, y);
                // Renders this view, including the plugin strip, into the bitmap, and this happens
                // before the snapshot view itself is added.
                draw(bitmapCanvas);
            }

            snapshotView.setImageBitmap(cacheBitmap);

            RelativeLayout.LayoutParams snapshotViewParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            snapshotViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            snapshotView.setLayoutParams(snapshotViewParams);
            addView(snapshotView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // foldWidth is recomputed on every measure pass, so fold2's bound follows this view's
        // measured width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int layoutWidth = getMeasuredWidth();
        final int pCenterWidth = (int) (AppResources.getResources().getDimension(R.dimen.rym_pcenter_width));
        foldWidth = layoutWidth - pCenterWidth;
    }

}
