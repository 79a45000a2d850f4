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
}
