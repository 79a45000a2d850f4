/*
 * Removes every non-digit character from a time string so the result can serve as a file name;
 * null stays null.
 */
package com.wellebex.winner.pazq.common.util;

/**
 * 日期时间的格式转换
 */
public class DateUtil2 {

    /**
     * 时间串转为文件名：只留数字，如 "2016-01-02 10:11:12" 得 "20160102101112"
     */
    public static String formatFileName(String time) {
        if (time == null) {
            return null;
        }
        return time.replaceAll("[^0-9]", "");
    }
}
