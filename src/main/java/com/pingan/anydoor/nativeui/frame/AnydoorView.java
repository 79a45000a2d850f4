/*
 * Wraps one ADFrameView that fills this FrameLayout and turns host-level calls into changes on it.
 * The calls toggle a center tile by index, shift the whole frame vertically as the host scrolls,
 * and jump back to screen 2. Every method reads or writes the same frameView, which the
 * constructor creates once.
 */
package com.pingan.anydoor.nativeui.frame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.nativeui.home.PluginView;

/**
 * 任意门视图：铺在宿主页面上，内容是任意门的三屏框架（ADFrameView）：首屏的磁贴栏在顶部或底部
 * （PAAnydoor.getPosition），左屏为个人中心、应用和消息，右屏为首屏放不下的磁贴。框架只接收落在
 * 当前屏内容上的触摸，其余的交给宿主页面。宿主页面滚动时磁贴栏随之移出、移回（scrollWithHost）。
 */
public class AnydoorView extends FrameLayout {

    private final ADFrameView frameView;

    public AnydoorView(Activity activity) {
        super(activity);
        frameView = new ADFrameView(activity);
        addView(frameView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 首屏磁贴条上第 index 个磁贴显示或隐藏 */
    public void showMainScreenPluginView(int index, boolean visible) {
        // If either level is missing this gives null, so the call does nothing instead of
        // throwing.
        PluginView items = frameView.centerScreenView == null ? null : frameView.centerScreenView.getPluginView();
        // Indexes outside 0..childCount-1 are ignored. GONE, unlike INVISIBLE, makes
        // PluginView.onLayout skip the tile, so later tiles close the gap.
        if (items != null && index >= 0 && index < items.getChildCount()) {
            items.getChildAt(index).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 随宿主滚动：宿主位置 firstId 在 minY 到 maxY 之间的比例即磁贴栏移出屏幕的比例（在 maxY 时全部移出）
     */
    public void scrollWithHost(int dx, int minY, int maxY, int firstId, int scrollDy) {
        // Equal or inverted bounds give 0, which avoids a division by zero. Example: minY 0, maxY
        // 200 and firstId 50 give 0.25.
        float fraction = maxY <= minY ? 0f : (float) (firstId - minY) / (maxY - minY);
        // A firstId below minY leaves the bar fully shown, and one above maxY leaves it fully out.
        fraction = Math.max(0f, Math.min(1f, fraction));
        boolean top = PAAnydoor.TOP.equals(PAAnydoor.getInstance().getPosition());
        // A top bar moves up (negative) and a bottom bar moves down. With fraction 0.25 and a
        // plugin height of 160, the shift is -40 or +40.
        frameView.setTranslationY((top ? -1 : 1) * fraction * DeviceInfoUtils.getInstance().getPluginHeight());
    }

    /** 回到首屏；返回是否发生了切换 */
    public Boolean switchToCenterScreen() {
        // If the frame is already on screen 2 there is nothing to switch, so the method reports
        // false.
        if (frameView.getCurrentScreen() == 2) {
            return Boolean.FALSE;
        }
        frameView.switchScreen(2, -1);
        return Boolean.TRUE;
    }

    public ADFrameView getFrameView() {
        return frameView;
    }
}
