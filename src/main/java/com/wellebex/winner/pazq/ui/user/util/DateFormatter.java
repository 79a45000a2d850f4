/*
 * Turns a "yyyy-MM-dd HH:mm" timestamp into a shorter display form relative to the device's
 * current date and time zone. It chooses the pattern by comparing the year and the day of year.
 */
package com.wellebex.winner.pazq.ui.user.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 资讯列表的时间显示："yyyy-MM-dd HH:mm" 的时间，当天显示 "HH:mm"，今年显示 "MM-dd HH:mm"，
 * 更早的原样显示；解析不了时返回原串。
 */
public class DateFormatter {

    public static String format(String dateStr) {
        if (dateStr == null) {
            return "";
        }
        Date date;
        try {
            // A new formatter is made per call, so no SimpleDateFormat instance, which is not
            // thread-safe, is shared. parse(String) ignores any text after the minutes.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateStr.trim());
        } catch (ParseException e) {
            return dateStr;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // For example, 09:05 today gives "09:05", 09:05 on another day this year gives "MM-dd
        // 09:05" with that month and day, and any earlier year keeps the full form.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
