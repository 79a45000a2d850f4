/*
 * Wraps the system clock in epoch milliseconds and renders it either as text or as an integer
 * calendar date; both formatters use Locale.US so that digits stay ASCII whatever the device
 * language.
 */
package com.pingan.core.data.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间相关工具类.
 * 
 * @hide
 */
public class DateUtils {

	/**
	 * @return 当前系统时间
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * @return 当前系统时间对应的format字符串
	 */
	public static String getCurrentTimeFormat() {
		return format(getCurrentTime());
	}

	/**
	 * @return 当前系统时间间隔
	 */
	public static int getCurrentTimeInterval() {
		// TODO 当前系统时间间隔处理
		return 0;
	}

    /**
     * Default pattern for format(long): colons separate both the date and the time parts, with a
     * 24-hour clock.
     */
    public static final String DATE_PATTERN = "yyyy:MM:dd HH:mm:ss";

    /**
     * @return 今天，格式"yyyyMMdd"
     */

    public static int getCurrentDate() {
        return getCurrentDate(0);
    }

    /**
     * @param offset
     *        0-表示今天，1-表示明天，-1表示昨天，依次类推
     * @return 以date为基准的某天
     *         格式"yyyyMMdd"
     */
    public static int getCurrentDate(int offset) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentTime());
        // Calendar.add rolls over month and year boundaries, so an offset of -1 on the first of a
        // month yields the last day of the previous month.
        calendar.add(Calendar.DATE, offset);
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US)
                .format(calendar
                        .getTime());
        int intDate = 0;
        try {
            // The eight-digit yyyyMMdd string fits in an int; a parse failure is only printed and
            // yields 0.
            intDate = Integer.parseInt(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intDate;
    }

	/**
	 * 系统显示
	 * @param pattern
	 *            样式
	 * @return 系统当前时间格式串
	 */
    public static String format(long when, String pattern) {
        // Creating a new SimpleDateFormat on each call means no formatter instance is shared
        // between threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(new Date(when));
    }

    /**
     * @param when
     * @return format 格式化数据
     */
    public static String format(long when) {
        return format(when, DATE_PATTERN);
    }

}
