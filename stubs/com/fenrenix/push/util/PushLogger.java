/*
 * Stand-in for com.fenrenix.push.util.PushLogger (push SDK, not in the sources), written from
 * PushManager: writes to the Android log.
 */
package com.fenrenix.push.util;

import android.util.Log;

public class PushLogger {

    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg, Throwable t) {
        if (debug) {
            Log.i(tag, String.valueOf(msg), t);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
