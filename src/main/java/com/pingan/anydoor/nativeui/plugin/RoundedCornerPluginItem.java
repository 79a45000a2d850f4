/*
 * Behaves exactly like DefaultPluginItem; only the type differs.
 */
package com.pingan.anydoor.nativeui.plugin;

import android.content.Context;

/**
 * 圆角磁贴：布局同默认磁贴，底色块为圆角矩形（PluginItem 按 shape "RoundedCorner" 画）
 */
public class RoundedCornerPluginItem extends DefaultPluginItem {

    public RoundedCornerPluginItem(Context context, float columnWidth) {
        super(context, columnWidth);
    }
}
