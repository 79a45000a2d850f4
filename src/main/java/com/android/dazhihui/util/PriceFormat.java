/*
 * Central formatting and drawing helpers for quote numbers. Scaled prices are turned into text
 * through Drawer, and packed integers are unpacked by toLong. Rates and colours are derived
 * against a base price, and drawAnchoredText places text around a point using J2ME-style anchor
 * bits. Many public methods are aliases that forward unchanged to one of these, so the same result
 * can be reached under several names. Font size and height are computed once from the system
 * display metrics and are also read by CanvasDrawUtil.
 */
package com.android.dazhihui.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dzhlibjar.util.Drawer;

/**
 * 行情数字的格式化、涨跌颜色和简单的文字绘制。
 * 价格是放大后的整数（乘以10的小数位数次方）；成交量、金额等可能是压缩的整数：
 * 高两位是16的幂次，低30位是数值（见toLong）。
 * 涨跌率的单位与Drawer.getRate相同（0.01%）；颜色：涨红、跌绿、平灰。
 */
public class PriceFormat {

    /** 默认字号（像素） */
    public static int fontSize = (int) (12 * Resources.getSystem().getDisplayMetrics().scaledDensity);
    /** 默认字号的文字高度 */
    public static int fontHeight;
    /** 同fontHeight，表格行距用 */
    public static int textHeight;

    /** 文字锚点，与J2ME的Graphics相同 */
    public static final int HCENTER = 1;
    /**
     * Each anchor value is a single bit, so one horizontal and one vertical flag can be OR-ed
     * together, as in HCENTER | VCENTER.
     */
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;

    /**
     * Template paint; drawAnchoredText copies it on every call, so its size and colour stay
     * untouched.
     */
    private static final Paint TEXT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        // fontHeight uses integer font metrics at fontSize; ascent is negative, so descent minus
        // ascent is the full line height, for example 8 - (-30) = 38px.
        TEXT_PAINT.setTextSize(fontSize);
        Paint.FontMetricsInt fm = TEXT_PAINT.getFontMetricsInt();
        fontHeight = fm.descent - fm.ascent;
        textHeight = fontHeight;
    }

    /** 压缩整数的实际值：高两位e，低30位m，值为 m * 16^e */
    public static long toLong(int v) {
        // An unsigned shift followed by the mask keeps the top two bits as the exponent even when
        // v is negative.
        int exp = (v >>> 30) & 0x3;
        long mantissa = v & 0x3fffffffL;
        // Each exponent step multiplies by 16, which is a 4-bit shift: 0x40000005 has exponent 1
        // and mantissa 5, giving 5 << 4 = 80, and exponent 3 shifts by 12.
        return mantissa << (4 * exp);
    }

    /**
     * Gives the same result as toLong; toLongValue, decodeValue, toUnits, decodeAmount and
     * toUnsignedValue below also forward to it.
     */
    public static long expandLong(int v) {
        return toLong(v);
    }

    public static long toLongValue(int v) {
        return toLong(v);
    }

    public static long decodeValue(int v) {
        return toLong(v);
    }

    public static long toUnits(int v) {
        return toLong(v);
    }

    public static long decodeAmount(int v) {
        return toLong(v);
    }

    public static long toUnsignedValue(int v) {
        return toLong(v);
    }

    /** 价格文字，如 format(1030, 2) 为 "10.30" */
    public static String formatPrice(long price, int decimals) {
        return Drawer.format(price, decimals);
    }

    public static String formatValue(long value, int decimals) {
        return formatPrice(value, decimals);
    }

    public static String format(long value, int decimals) {
        return formatPrice(value, decimals);
    }

    /** 小数，四舍六入 */
    public static String formatDecimal(double value, int decimals) {
        return Drawer.formatNumber(value, decimals);
    }

    public static String formatNumber(double value, int decimals) {
        return Drawer.formatNumber(value, decimals);
    }

    /** 整数的数字串 */
    public static String formatInteger(long value) {
        return String.valueOf(value);
    }

    public static String formatLong(long value) {
        return String.valueOf(value);
    }

    /** 带万、亿单位的大数 */
    public static String formatLargeNumber(long value) {
        return Drawer.formatSpecialNumber2(value);
    }

    public static String formatNumber(long value) {
        return formatLargeNumber(value);
    }

    public static String formatAmount(long value) {
        return formatLargeNumber(value);
    }

    public static String formatVolumeUnit(long value) {
        return formatLargeNumber(value);
    }

    /** 差值 a - b */
    public static String formatDifference(long a, long b, int decimals) {
        return formatPrice(a - b, decimals);
    }

    /** 涨跌额（不带"+"，由显示处加）；任一价格为0时为"--" */
    public static String formatChangeValue(int price, int base, int decimals) {
        if (price == 0 || base == 0) {
            return "--";
        }
        // Int subtraction of the scaled prices, so 998 against 1000 with 2 decimals gives "-0.02".
        return formatPrice(price - base, decimals);
    }

    public static String formatChange(int price, int base, int decimals) {
        return formatChangeValue(price, base, decimals);
    }

    /** 涨跌率 (value - base) / base，如 "5.00%"；任一为0时为"0.00%" */
    public static String formatChangeRate(long value, long base) {
        // The "%" is appended here to Drawer's two-decimal text of the rate.
        return Drawer.format(Drawer.getRate(value, base), 2) + "%";
    }

    public static String formatChangePercent(long value, long base) {
        return formatChangeRate(value, base);
    }

    public static String formatRiseRate(long value, long base) {
        return formatChangeRate(value, base);
    }

    public static String formatRatio(long value, long base) {
        return formatChangeRate(value, base);
    }

    public static String formatRate(long value, long base) {
        return formatChangeRate(value, base);
    }

    public static String formatPercent(long value, long base) {
        return formatChangeRate(value, base);
    }

    /** 振幅 diff / base */
    public static String formatAmplitude(long diff, long base) {
        if (base == 0) {
            return "--";
        }
        // Passing diff + base as the value makes value minus base equal to diff, so the rate is
        // diff / base.
        return formatChangeRate(diff + base, base);
    }

    /** 单位为0.01%的比率，如换手率；不带"%"（调用处自己加） */
    public static String formatTurnover(int rate) {
        return Drawer.format(rate, 2);
    }

    /** 单位为0.01%的比率，带"%" */
    public static String formatRate(int rate) {
        return formatTurnover(rate) + "%";
    }

    /** 单位为0.01%的涨跌率；没有价格（"--"）时为"--" */
    public static String formatRateByPrice(int rate, String price) {
        // The trim means spaces around "--" are still recognised as a missing price.
        if (price == null || price.trim().equals("--")) {
            return "--";
        }
        // A rate of 325, in units of 0.01%, formats as "3.25".
        return formatTurnover(rate);
    }

    /** 与参考价比较的颜色：高于为红，低于为绿，相等或任一为0为灰 */
    public static int getPriceColor(long value, long base) {
        // Zero on either side means a missing price, so the neutral colour is used whatever the
        // other value is.
        if (value == 0 || base == 0) {
            return Drawer.getColor(0);
        }
        // Only the sign of the difference is passed on: 1050 against 1000 gives 1 (red), and 990
        // against 1000 gives -1 (green).
        return Drawer.getColor(Long.signum(value - base));
    }

    public static int getChangeColor(long value, long base) {
        return getPriceColor(value, base);
    }

    public static int getRiseColor(long value, long base) {
        return getPriceColor(value, base);
    }

    public static int getCompareColor(long value, long base) {
        return getPriceColor(value, base);
    }

    /** 正数红、负数绿、0灰 */
    public static int getSignColor(long value) {
        return Drawer.getColor(Long.signum(value));
    }

    /**
     * 按锚点画文字，锚点为HCENTER/LEFT/RIGHT与TOP/VCENTER/BOTTOM的组合，
     * 没有水平位时靠左，没有垂直位时靠上
     */
    public static void drawText(Canvas canvas, String text, int x, int y, int anchor, int textSize) {
        // The colour comes from TEXT_PAINT, whose colour this class never sets, so this overload
        // draws in the paint's default colour.
        drawAnchoredText(canvas, text, x, y, TEXT_PAINT.getColor(), textSize, anchor);
    }

    public static void drawValueText(Canvas canvas, String text, int x, int y, int anchor, int textSize) {
        drawText(canvas, text, x, y, anchor, textSize);
    }

    public static void drawAnchoredText(Canvas canvas, String text, int x, int y, int color, int textSize, int anchor) {
        if (text == null) {
            return;
        }
        // Working on a copy keeps TEXT_PAINT's size and colour unchanged for later calls.
        Paint paint = new Paint(TEXT_PAINT);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float width = paint.measureText(text);
        float left = x;
        // HCENTER is tested before RIGHT, so the text is centred if both bits are set; with
        // neither bit set it starts at x.
        if ((anchor & HCENTER) != 0) {
            left = x - width / 2;
        } else if ((anchor & RIGHT) != 0) {
            left = x - width;
        }
        // The default is TOP: y is the top of the text, and subtracting the negative ascent moves
        // the baseline down.
        float baseline = y - fm.ascent;
        if ((anchor & VCENTER) != 0) {
            // Centres the box from ascent to descent on y: with ascent -30 and descent 8 the
            // baseline is y + 11, and the text spans y - 19 to y + 19.
            baseline = y - (fm.ascent + fm.descent) / 2;
        } else if ((anchor & BOTTOM) != 0) {
            // BOTTOM puts the descent line on y; VCENTER wins if both bits are set.
            baseline = y - fm.descent;
        }
        canvas.drawText(text, left, baseline, paint);
    }
}
