/*
 * Process-wide singleton for the banner state. The flag is private and nothing here assigns it, so
 * isShowing returns false and the tile bar's gestures are never blocked by it.
 */
package com.pingan.anydoor.module.banner;

/**
 * 首屏广告条的状态。广告条由首屏的遮罩层（nativeui/common/CenterMaskLayer，不在构建中）加载和显示，
 * 所以这里没有广告条在显示：磁贴栏的手势不被广告条挡住。
 */
public class BannerManager {

    private static final BannerManager INSTANCE = new BannerManager();

    private boolean showing;

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    /** 广告条正在显示时，磁贴栏不处理滑动 */
    public synchronized boolean isShowing() {
        return showing;
    }
}
