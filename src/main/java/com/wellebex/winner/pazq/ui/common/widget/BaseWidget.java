/*
 * Vertical LinearLayout base whose four lifecycle hooks do nothing here, so a subclass overrides
 * only the ones it needs.
 */
package com.wellebex.winner.pazq.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面中的控件基类（纵向排列）。所在页面（PABaseActivity）把自己的生命周期转给页面中声明的控件。
 */
public class BaseWidget extends LinearLayout {

    public BaseWidget(Context context) {
        // Passes null attributes so both constructors share the vertical setup below.
        this(context, null);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 控件创建，子类在构造时按需调用
     */
    public void onCreate() {
    }

    /**
     * 所在页面显示
     */
    public void onResume() {
    }

    /**
     * 所在页面离开前台
     */
    public void onPause() {
    }

    /**
     * 所在页面销毁
     */
    public void onDestroy() {
    }
}
