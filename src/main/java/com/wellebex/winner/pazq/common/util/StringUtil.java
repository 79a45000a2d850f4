package com.wellebex.winner.pazq.common.util;

import android.widget.Toast;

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
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
