package com.android.dazhihui.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * 标签条接收翻页事件的接口（与ViewPager的翻页监听相同）
 */
public interface TabPageChangeListener extends ViewPager.OnPageChangeListener {
}
