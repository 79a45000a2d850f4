package com.android.dazhihui.ui.widget.stockchart;

/**
 * 个股图表的翻页：退出应用时清除所有页面缓存的行情数据
 */
public class StockChartPager {

    public static void clearAll() {
    }
}
