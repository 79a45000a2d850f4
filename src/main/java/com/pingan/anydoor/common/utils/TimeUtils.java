package com.pingan.anydoor.common.utils;

/**
 * 时间工具
 */
public class TimeUtils {

    /** 当前时间（毫秒）的文字形式，用作消息查询的截止时间戳 */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
