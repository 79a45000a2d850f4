/*
 * Writes info and debug log lines; String.valueOf turns a null message into the text "null".
 */
package com.wellebex.winner.pazq.common.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
