/*
 * Parses a full timestamp string and prints either its date part or its hour-and-minute part. Each
 * call builds its own SimpleDateFormat objects, and input that does not start with the FULL
 * pattern throws ParseException to the caller.
 */
package com.wellebex.winner.pazq.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间文字"yyyy-MM-dd HH:mm:ss"拆成日期"yyyy-MM-dd"和时刻"HH:mm"（列表按日期分段显示用）
 */
public class TimeFormatUtil {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /** 日期部分，如 "2016-05-20" */
    public static String formatDate(String time) throws ParseException {
        // Parsing is lenient by default, so out-of-range fields roll over instead of failing:
        // month 13 becomes January of the next year.
        Date d = new SimpleDateFormat(FULL, Locale.CHINA).parse(time);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
    }

    /** 时刻部分，如 "09:30" */
    public static String formatTime(String time) throws ParseException {
        Date d = new SimpleDateFormat(FULL, Locale.CHINA).parse(time);
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(d);
    }
}
