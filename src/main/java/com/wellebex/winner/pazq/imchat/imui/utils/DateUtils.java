/*
 * Classifies a message timestamp against the current day and formats it. getDayRelation first
 * compares the time with local midnight, then walks back one day at a time, and for older times
 * compares calendar months and years. getTimeOfDay buckets the local hour.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 消息时间与当前时间的关系和格式化。
 */
public class DateUtils {

    /**
     * 某个时间相对今天：今天、昨天、前天、本月更早、上个月、今年更早的月份、去年、更早的年份；
     * 晚于今天的为 future。
     */
    public enum DayRelation {
        today, yesterday, the_day_before_yesterday, the_day_before_yesterday_more, last_month, last_month_more, last_year, last_year_more, future
    }

    /** 一天中的时段：凌晨 0-6，上午 6-11，中午 11-13，下午 13-18，晚上 18-24 */
    public enum TimeOfDay {
        wee_hours, forenoon, nooning, afternoon, night
    }

    public static String format(long time, String pattern) {
        // Creates a new SimpleDateFormat on each call, so calls from different threads never share
        // one; it uses the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static DayRelation getDayRelation(long time) {
        return getDayRelation(time, System.currentTimeMillis());
    }

    static DayRelation getDayRelation(long time, long now) {
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // The start of tomorrow is taken as today's midnight plus exactly 24 hours.
        if (time >= today.getTimeInMillis() + 24L * 3600 * 1000) {
            return DayRelation.future;
        }
        if (time >= today.getTimeInMillis()) {
            return DayRelation.today;
        }
        // The calendar is cloned so that stepping back leaves today's midnight intact for the
        // month and year math below.
        Calendar day = (Calendar) today.clone();
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (time >= day.getTimeInMillis()) {
            return DayRelation.yesterday;
        }
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (time >= day.getTimeInMillis()) {
            return DayRelation.the_day_before_yesterday;
        }
        // After two days only calendar fields count. A message five days old that falls in the
        // previous month gives months 1 and so last_month. One from the last month of the previous
        // year gives years 1 and months 12 + 0 - 11 = 1, so it is still last_month.
        int years = today.get(Calendar.YEAR) - t.get(Calendar.YEAR);
        int months = years * 12 + today.get(Calendar.MONTH) - t.get(Calendar.MONTH);
        if (months == 0) {
            // Same calendar month, but at least three days back.
            return DayRelation.the_day_before_yesterday_more;
        }
        if (months == 1) {
            return DayRelation.last_month;
        }
        if (years == 0) {
            // Earlier in the same calendar year, but two or more months back.
            return DayRelation.last_month_more;
        }
        if (years == 1) {
            return DayRelation.last_year;
        }
        return DayRelation.last_year_more;
    }

    public static TimeOfDay getTimeOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Each upper bound is exclusive: hour 6 is forenoon, hour 11 is nooning, hour 13 is
        // afternoon and hour 18 is night.
        if (hour < 6) {
            return TimeOfDay.wee_hours;
        } else if (hour < 11) {
            return TimeOfDay.forenoon;
        } else if (hour < 13) {
            return TimeOfDay.nooning;
        } else if (hour < 18) {
            return TimeOfDay.afternoon;
        }
        return TimeOfDay.night;
    }
}
