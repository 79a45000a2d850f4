package com.pingan.ibankandroidsdk.log;

import android.util.Log;

/**
 * Stand-in for the bank password keypad SDK's logger, written from its callers.
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
