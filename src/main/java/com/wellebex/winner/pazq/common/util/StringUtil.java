/*
 * Static helpers for toasts, dp conversion, emptiness checks, lenient number parsing and
 * formatting, name lookups for market and currency codes, URL encoding and date strings. Most
 * parsers return a fallback (0, defaultValue or the original text) instead of throwing. The
 * BigDecimal helpers go through Double.toString, so 0.1 + 0.2 gives 0.3 rather than
 * 0.30000000000000004. Toasts and resources use the application singleton, so no Activity is
 * needed.
 */
package com.wellebex.winner.pazq.common.util;

import android.widget.Toast;

import com.wellebex.armo.sdk.core.packet.format.PriceFormat;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.application.PASApplication;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

/**
 * 字符串、数字和提示
 */
public class StringUtil {

    /**
     * 显示短提示
     */
    public static void showToast(String msg) {
        Toast.makeText(PASApplication.getInstance2(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(PASApplication.getInstance2().getString(resId));
    }

    /**
     * dp转为像素（四舍五入）
     */
    public static int dip2px(float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 3dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * PASApplication.getInstance2().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * null或长度为0
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * 不为null且长度不为0
     */
    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * null、长度为0或只有空白
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * null或没有元素
     */
    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 转为数字，不是数字时为0
     */
    public static double toDouble(String s) {
        if (isBlank(s)) {
            return 0;
        }
        try {
            // Commas are stripped first, so "1,234.5" parses as 1234.5. Double.parseDouble also
            // accepts forms such as "1e3" or "NaN".
            return Double.parseDouble(s.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 十进制精确相加，避免二进制小数的误差
     */
    public static double add(double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /**
     * 交易的市场类别转为行情代码前缀：1 上海 "SH"，2 深圳 "SZ"，其他为null
     */
    public static String toDhzType(String exchangeType) {
        if ("1".equals(exchangeType)) {
            return "SH";
        }
        if ("2".equals(exchangeType)) {
            return "SZ";
        }
        return null;
    }

    /**
     * 按UTF-8编码为链接参数，null时为空串
     */
    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            // UTF-8 is always supported by Java, so the catch is not reached in practice.
            // URLEncoder encodes a space as "+".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- 交易界面的数字

    /**
     * 是否为数字（可带小数点和正负号）
     */
    public static boolean isNumeric(String s) {
        if (isBlank(s)) {
            return false;
        }
        // An optional sign is allowed with forms like "5", "5." or ".5". Exponents, commas and a
        // lone "." fail.
        return s.trim().matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    /**
     * 是大于0的数字
     */
    public static boolean isPositiveNumber(String s) {
        return isNumeric(s) && toDouble(s) > 0;
    }

    /**
     * 转为float，不是数字时为0
     */
    public static float toFloat(String s) {
        return (float) toDouble(s);
    }

    /**
     * 转为int，不是整数时为defaultValue
     */
    public static int parseInt(String s, int defaultValue) {
        if (isBlank(s)) {
            return defaultValue;
        }
        try {
            // Decimals such as "3.5" and values beyond int range fall back to defaultValue.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 无效的数值（NaN或无穷大）
     */
    public static boolean isInvalidValue(float value) {
        return Float.isNaN(value) || Float.isInfinite(value);
    }

    /**
     * 是否为0（误差小于0.000001）
     */
    public static boolean isZero(float value) {
        // The tolerance is absolute, so any value smaller than 1e-6 counts as zero. NaN is never
        // zero, because the comparison is false.
        return Math.abs(value) < 0.000001f;
    }

    /**
     * 当前时间，如 "2016-05-20 09:30:00"
     */
    public static String getCurrentTime() {
        // A new formatter is made on each call, so none is shared between threads. The device's
        // default time zone applies.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /**
     * 十进制精确相乘
     */
    public static double multiply(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * 按证券的价格小数位数格式化价格，如 35.6 为 "35.60"
     */
    public static String formatPrice(CodeInfo codeInfo, double price) {
        return PriceFormat.getDecimalFormat(codeInfo).format(price);
    }

    /**
     * 价格文字保留两位小数（小数更多时保留原样），不是数字时原样返回
     */
    public static String formatPrice(String price) {
        if (!isNumeric(price)) {
            return price == null ? "" : price;
        }
        BigDecimal v = new BigDecimal(price.trim());
        // Values with more than two decimals keep their full scale, and shorter ones are padded:
        // "35.6" gives "35.60", while "35.123" stays "35.123".
        return v.scale() > 2 ? v.toPlainString() : v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 金额保留两位小数，不是数字时原样返回
     */
    public static String formatAmount(String amount) {
        return formatAmount(2, amount);
    }

    public static String formatAmount(double amount) {
        // The value goes through Double.toString first, so 2.675 rounds half up to 2.68 instead of
        // following its binary value.
        return new BigDecimal(Double.toString(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 数值保留decimals位小数（四舍五入），不是数字时原样返回
     */
    public static String formatAmount(int decimals, String amount) {
        if (!isNumeric(amount)) {
            return amount == null ? "" : amount;
        }
        // Rounding is half up, away from zero: formatAmount(0, "2.5") is "3" and formatAmount(2,
        // "-1.005") is "-1.01".
        return new BigDecimal(amount.trim()).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 证券名称去掉其中的空白
     */
    public static String formatStockName(String name) {
        // \s alone matches only ASCII whitespace, so the full-width space U+3000 is listed as
        // well. "A B" becomes "AB" with either kind of space.
        return name == null ? "" : name.replaceAll("[\\s\u3000]", "");
    }

    /**
     * 交易市场的名称：1 上海，2 深圳，G 沪港通，S 深港通
     */
    public static String getExchangeTypeName(String exchangeType) {
        if ("1".equals(exchangeType)) {
            return "上海";
        } else if ("2".equals(exchangeType)) {
            return "深圳";
        } else if ("G".equals(exchangeType)) {
            return "沪港通";
        } else if ("S".equals(exchangeType)) {
            return "深港通";
        }
        return exchangeType == null ? "" : exchangeType;
    }

    /**
     * 币种名称：0 人民币，1 美元，2 港币
     */
    public static String getMoneyTypeName(String moneyType) {
        if ("0".equals(moneyType)) {
            return "人民币";
        } else if ("1".equals(moneyType)) {
            return "美元";
        } else if ("2".equals(moneyType)) {
            return "港币";
        }
        return moneyType == null ? "" : moneyType;
    }

    /**
     * 币种名称对应的代码，getMoneyTypeName 的反向
     */
    public static String getMoneyTypeCode(String moneyTypeName) {
        // Each known code is tried and its name compared. An unknown name comes back unchanged,
        // and null comes back as null, so the result is not always a code.
        for (String code : new String[]{"0", "1", "2"}) {
            if (getMoneyTypeName(code).equals(moneyTypeName)) {
                return code;
            }
        }
        return moneyTypeName;
    }
    /** 日期 yyyyMMdd */
    public static String formatDate(java.util.Calendar calendar) {
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(calendar.getTime());
    }

    /** 一年后的同一天，yyyyMMdd（报价回购默认的终止日期） */
    public static String formatEndDate(java.util.Calendar calendar) {
        // A clone is used so the caller's Calendar is not changed. Adding a year to Feb 29 lands
        // on Feb 28.
        java.util.Calendar end = (java.util.Calendar) calendar.clone();
        end.add(java.util.Calendar.YEAR, 1);
        return formatDate(end);
    }
}
