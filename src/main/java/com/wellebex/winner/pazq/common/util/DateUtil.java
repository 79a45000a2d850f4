/*
 * Formats and parses dates with a pattern the caller gives, always in the China locale, and
 * computes dates a number of days before today. getDate fixes the pattern to the trade-data form.
 */
package com.wellebex.winner.pazq.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的格式化与解析；"offset" 为往前推的天数（0 为今天，31 为 31 天前）。
 */
public class DateUtil {

    /** 交易数据里的日期格式 */
    private static final String TRADE_DATE_FORMAT = "yyyyMMdd";

    public static String formatDate(Date date, String format) {
        // A new formatter is built on each call, so no formatter state is shared between threads,
        // and a null date gives an empty string.
        return date == null ? "" : new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 解析日期；解析不了时为当前时间
     */
    public static Date parseDate(String text, String format) {
        if (text != null) {
            try {
                return new SimpleDateFormat(format, Locale.CHINA).parse(text.trim());
            } catch (ParseException e) {
                // 用当前时间
            }
        }
        // Null text and unparseable text both end here, so a caller cannot tell a bad date from
        // the current time.
        return new Date();
    }

    /**
     * 往前推 offset 天的日期，按 format 格式化
     */
    public static String getDateByOffset(int offset, String format) {
        Calendar cal = Calendar.getInstance();
        // A negative offset moves forward instead. Calendar rolls the month, so offset 1 on the
        // first of a month gives the last day of the month before.
        cal.add(Calendar.DAY_OF_MONTH, -offset);
        return formatDate(cal.getTime(), format);
    }

    /**
     * 往前推 offset 天的日期，交易数据的格式（yyyyMMdd）
     */
    public static String getDate(int offset) {
        // Offset 0 gives today as eight digits: year, then month, then day.
        return getDateByOffset(offset, TRADE_DATE_FORMAT);
    }
}
