/*
 * Moves a view by multiples of its own size along one axis over 600 ms. Sliding in starts one
 * height below, or one width to the right, and ends in place. Sliding out ends one height above,
 * or one width to the left. Fill-after keeps the end position.
 */
package com.pingan.anydoor.nativeui.plugin.Anima;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 新插件提示的滑动：滑入的视图从自身高度（或宽度）之外移到原位，滑出的视图从原位移出一个自身高度
 * （或宽度）。
 *
 * @see com.pingan.anydoor.nativeui.frame.ADCenterScreenView#addPluginWithAnimation()
 */
public class SlideAnimation extends TranslateAnimation {

    static final long DURATION = 600;

    /**
     * @param vertical 竖直方向滑动（否则水平）
     * @param slideIn  滑入（否则滑出）
     */
    public SlideAnimation(boolean vertical, boolean slideIn) {
        super(RELATIVE_TO_SELF, vertical ? 0f : (slideIn ? 1f : 0f), RELATIVE_TO_SELF, vertical ? 0f : (slideIn ? 0f : -1f),
                RELATIVE_TO_SELF, vertical ? (slideIn ? 1f : 0f) : 0f, RELATIVE_TO_SELF, vertical ? (slideIn ? 0f : -1f) : 0f);
        setDuration(DURATION);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setFillAfter(true);
    }
}
