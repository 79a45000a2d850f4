/*
 * Holds the quote color constants and picks up, down or flat colors by comparing a value with a
 * reference. getColor reads a color resource through the application instance.
 */
package com.wellebex.winner.pazq.ui.common.util;

import com.wellebex.winner.pazq.application.PASApplication;

/**
 * 颜色资源读取
 */
public class ColorUtil {

    public static int getColor(int colorRes) {
        return PASApplication.getInstance2().getResources().getColor(colorRes);
    }

    /**
     * 价格相对昨收的颜色：涨红、跌绿；平盘在深色背景上为浅灰，否则为灰
     */
    public static int getPriceColor(int price, int prevClose, boolean darkBg) {
        // Prices compare as ints; an equal price takes textColor on a dark background and
        // COLOR_FLAT otherwise.
        if (price > prevClose) {
            return COLOR_UP;
        } else if (price < prevClose) {
            return COLOR_DOWN;
        }
        return darkBg ? textColor : COLOR_FLAT;
    }

    // 行情颜色（application、pingan下的行情、交易页面）：涨红、跌绿、平灰，图表在深色背景上绘制

    public static final int COLOR_UP = 0xffe2233e;
    public static final int COLOR_DOWN = 0xff00ba50;
    public static final int COLOR_FLAT = 0xff999999;
    /** 涨、跌、平 */
    public static final int[] UP_DOWN_COLORS = {COLOR_UP, COLOR_DOWN, COLOR_FLAT};
    /** 技术指标线的颜色，按指标线的顺序 */
    public static final int[] indexColors = {0xffffffff, 0xfff2e400, 0xffff00ff, 0xff00ff00, 0xff3399ff};
    /** 均线（MA5、MA10、MA20...）的颜色 */
    public static final int[] maColors = {0xffffffff, 0xfff2e400, 0xffff00ff, 0xff00ff00};
    public static final int textColor = 0xffcccccc;
    public static final int labelColor = 0xff999999;
    public static final int axisTextColor = 0xff999999;
    public static final int indexAxisColor = 0xff999999;
    public static final int timeTextColor = 0xff999999;
    public static final int volumeTextColor = 0xfff2e400;
    public static final int volumeColor = 0xfff2e400;
    public static final int gridColor = 0xff333333;
    public static final int borderColor = 0xff4d4d4d;
    public static final int lineColor = 0xff4d4d4d;
    public static final int cursorColor = 0xffcccccc;
    public static final int focusColor = 0xff3399ff;
    public static final int priceLineColor = 0xffffffff;
    public static final int averageLineColor = 0xfff2e400;
    public static final int preCloseColor = 0xff999999;
    public static final int overlapLineColor = 0xffff00ff;
    public static final int dateColor = 0xff999999;
    public static final int dateTagColor = 0xff3399ff;
    public static final int dateTagTextColor = 0xffffffff;

    /**
     * 按与基准的比较取涨跌颜色：高于基准红，低于绿，相等、无价格或无基准灰
     */
    public static int getUpDownColor(float value, float base) {
        // Zero on either side counts as missing data and stays flat; e.g. value 10.5 with base 0
        // is flat, and 10.5 with base 10 is up. Equality is exact float comparison.
        if (base == 0 || value == 0 || value == base) {
            return COLOR_FLAT;
        }
        return value > base ? COLOR_UP : COLOR_DOWN;
    }
}
