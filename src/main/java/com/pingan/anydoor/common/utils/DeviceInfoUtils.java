/*
 * Stateless singleton in which every size goes through getDimensionPixelSize and is 0 until
 * AppResources is ready. Several methods are aliases: item height and status bar height equal the
 * bar height, plugin spacing equals column spacing, and getDimensionPixel equals
 * getDimensionPixelSize. Only getBottomOffset reads PAAnydoor instead of resources.
 */
package com.pingan.anydoor.common.utils;

import com.pingan.anydoor.R;

/**
 * 磁贴栏的尺寸：列宽、栏高，以及按资源号取像素尺寸。尺寸来自模块资源（dimens_anydoor.xml）。
 */
public class DeviceInfoUtils {

    private static final DeviceInfoUtils INSTANCE = new DeviceInfoUtils();

    public static DeviceInfoUtils getInstance() {
        return INSTANCE;
    }

    /** 资源号对应的像素尺寸；模块资源不可用时为 0 */
    public int getDimensionPixelSize(int resId) {
        // The readiness check keeps getResources from returning null here. A 0 result means the
        // resources are missing, so callers that divide by a width must guard against it.
        if (!AppResources.isReady()) {
            return 0;
        }
        return AppResources.getResources().getDimensionPixelSize(resId);
    }

    /** 一列磁贴的宽度 */
    public int getColumnWidth() {
        return getDimensionPixelSize(R.dimen.rym_plugin_column_width);
    }

    /** 磁贴栏的高度 */
    public int getPluginHeight() {
        return getDimensionPixelSize(R.dimen.rym_plugin_height);
    }

    /** 同 getDimensionPixelSize */
    public int getDimensionPixel(int resId) {
        return getDimensionPixelSize(resId);
    }

    /** 一个磁贴的高度（同磁贴栏的高度） */
    public int getPluginItemHeight() {
        return getPluginHeight();
    }

    /** 相邻两列磁贴的间距 */
    public int getColumnSpacing() {
        return getDimensionPixelSize(R.dimen.rym_plugin_column_spacing);
    }

    /** 右屏磁贴之间的间距 */
    public int getPluginSpacing() {
        return getColumnSpacing();
    }

    /**
     * 任意门状态栏（磁贴栏这一条）的高度：左屏打开时个人中心占这一条，应用区和消息区在它之外
     */
    public int getStatusBarHeight() {
        return getPluginHeight();
    }

    /** 屏幕高度（像素） */
    public int getScreenHeight() {
        // Uses the metrics of the module resources; a jar Resources carries the host metrics from
        // when it was built.
        return AppResources.isReady() ? AppResources.getResources().getDisplayMetrics().heightPixels : 0;
    }

    /** 任意门视图离宿主页面底边的距离（宿主设的下边距） */
    public int getBottomOffset() {
        // Comes from PAAnydoor, so it is available before the resources are.
        return com.pingan.anydoor.PAAnydoor.getInstance().getBottomPadding();
    }
}
