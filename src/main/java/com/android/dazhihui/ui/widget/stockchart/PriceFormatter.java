/*
 * Static number formatting for the stock chart views, mostly thin wrappers over PriceFormat and
 * Drawer that add "--" placeholders for zero inputs. It also maps stock type numbers and codes to
 * the chart's StockType. Prices are scaled integers passed with their count of decimals, and signs
 * and percent marks are left to callers.
 */
package com.android.dazhihui.ui.widget.stockchart;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment.StockType;
import com.android.dazhihui.util.PriceFormat;
import com.android.dzhlibjar.util.Drawer;

/**
 * 个股图表的数字格式：价格、成交量、涨跌率和涨跌额（不带"+"号，由显示处加）、时间，以及股票类型到图表类型的转换
 */
public class PriceFormatter {

    /** 压缩整数的实际值，见PriceFormat.toLong */
    public static long toLong(int v) {
        return PriceFormat.toLong(v);
    }

    /** 价格文字，0为"--" */
    public static String formatPrice(int price, int decimals) {
        if (price == 0) {
            return "--";
        }
        return Drawer.format(price, decimals);
    }

    public static int getPriceColor(int price, int base) {
        return PriceFormat.getPriceColor(price, base);
    }

    /** 成交量的数字串，单位由调用者决定 */
    public static String formatVolume(long volume) {
        return String.valueOf(volume);
    }

    /** 金额的数字串（万元），单位由调用者决定 */
    public static String formatAmount(long amount) {
        return String.valueOf(amount);
    }

    /** 振幅 diff / base，如 "3.25%"；base为0时为"--" */
    public static String formatAmplitude(long diff, long base) {
        return PriceFormat.formatAmplitude(diff, base);
    }

    /**
     * 变化率 (value - base) / base 的百分数，两位小数，不带"+"和"%"，如 "5.00"、"-0.50"；
     * base为0时为"--"。正负号和"%"由调用者加（如StockVo.getChangeRateText）
     */
    public static String formatTurnover(long value, long base) {
        // A zero base is caught here, before Drawer.getRate ever sees it.
        if (base == 0) {
            return "--";
        }
        return Drawer.format(Drawer.getRate(value, base), 2);
    }

    /** 涨跌额 price - base，不带"+"，如 "0.10"、"-0.10"；任一价格为0时为"--" */
    public static String formatChangeValue(int price, int base, int decimals) {
        if (price == 0 || base == 0) {
            return "--";
        }
        // Int subtraction of two scaled prices: 1010 and 1000 with 2 decimals give "0.10".
        return PriceFormat.formatPrice(price - base, decimals);
    }

    /** HHmm格式的时间，如 930 为 "09:30" */
    public static String formatTime(int hhmm) {
        // Integer division splits HHmm: 930 gives h 9 and m 30, and padding makes "09:30"; 1305
        // gives "13:05".
        int h = hhmm / 100;
        int m = hhmm % 100;
        return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m;
    }

    /** 股票类型（DzhConst的类型号）对应的图表类型 */
    public static StockType toStockType(int type) {
        // Checks run in order, so 0, 1 and 16 are mapped before DebugLog.isFundType is asked; a
        // negative type is NONE, and anything unmatched is OTHERS.
        if (type < 0) {
            return StockType.NONE;
        }
        if (type == 0) {
            return StockType.INDEX;
        }
        if (type == 1 || type == 16) {
            return StockType.STOCK;
        }
        if (DebugLog.isFundType(type)) {
            return StockType.FUND;
        }
        return StockType.OTHERS;
    }

    /** 股票对应的图表类型：港股为STOCK_HK，其余按类型号 */
    public static StockType resolveStockType(StockVo vo) {
        if (vo == null) {
            return StockType.NONE;
        }
        // The Hong Kong check on the code comes before the type number, so a Hong Kong stock is
        // STOCK_HK whatever its type.
        if (DebugLog.isHkStock(vo.getStockCode())) {
            return StockType.STOCK_HK;
        }
        return toStockType(vo.getStockType());
    }
}
