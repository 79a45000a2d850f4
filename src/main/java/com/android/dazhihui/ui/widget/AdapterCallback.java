package com.android.dazhihui.ui.widget;

/**
 * 翻页适配器给标签条提供标签图标
 */
public interface AdapterCallback {

    /** 第index个标签的图标资源，0为没有图标 */
    int getTabIconRes(int index);
}
