/*
 * Formats the current time as text for logs.
 */
package com.pingan.anydoor.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /** 当前时间，格式 yyyy-MM-dd HH:mm:ss，用于日志 */
    public static String getTime() {
        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, unshared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
