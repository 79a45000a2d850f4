/*
 * A horizontal LinearLayout with no XML attributes, styled only by the theme attribute passed as
 * defStyleAttr.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 标签条里横向排列标签的容器，样式取自主题属性（如vpiTabPageIndicatorStyle）
 */
public class TabStrip extends LinearLayout {

    public TabStrip(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
