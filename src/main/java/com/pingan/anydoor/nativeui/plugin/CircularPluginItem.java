/*
 * Reuses the default tile layout, then overrides only where the icon and the texts are placed.
 */
package com.pingan.anydoor.nativeui.plugin;

import android.content.Context;
import android.view.Gravity;

/**
 * 圆形磁贴：底色块为圆（PluginItem 按 shape "Circular" 画），图标在圆心，标题居中在圆下部，不显示说明
 */
public class CircularPluginItem extends DefaultPluginItem {

    public CircularPluginItem(Context context, float columnWidth) {
        super(context, columnWidth);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The default pass runs first and then the icon is moved. Example: a 180x180 tile gets a
        // 60 px icon from (60, 30) to (120, 90).
        super.onLayout(changed, l, t, r, b);
        int w = r - l;
        int h = b - t;
        int icon = h / 3;
        iconImage.layout((w - icon) / 2, h / 6, (w + icon) / 2, h / 6 + icon);
    }

    @Override
    protected void layoutTexts(int w, int h) {
        // With h 180 the title starts at 90 + 22 = 112. The detail gets an empty rect, so it is
        // never shown.
        int titleTop = h / 2 + h / 8;
        titleText.layout(iconInset, titleTop, w - iconInset, titleTop + titleText.getMeasuredHeight());
        detailText.layout(0, 0, 0, 0);
    }
}
