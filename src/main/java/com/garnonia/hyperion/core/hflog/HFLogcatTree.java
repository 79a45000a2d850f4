/*
 * Writes log lines to Android logcat. One static Settings object is shared by every tree, and
 * init() returns it for chained setup. Each write checks the shared level first.
 */
package com.garnonia.hyperion.core.hflog;

import android.util.Log;

/**
 * 输出到 logcat 的日志树。init() 返回全局设置，可链式设置级别和方法栈层数。
 */
public class HFLogcatTree {

    /**
     * 所有 logcat 树共用的设置
     */
    public static class Settings {
        HFLogLevel logLevel = HFLogLevel.FULL;
        int methodCount = 1;

        public Settings setLogLevel(HFLogLevel level) {
            // Null falls back to FULL, so the level is never null.
            this.logLevel = level == null ? HFLogLevel.FULL : level;
            return this;
        }

        public Settings setMethodCount(int count) {
            this.methodCount = count;
            return this;
        }
    }

    private static final Settings SETTINGS = new Settings();

    public static Settings init() {
        return SETTINGS;
    }

    void log(int priority, String tag, String message) {
        // NONE silences every priority, while FULL prints them all.
        if (SETTINGS.logLevel == HFLogLevel.NONE) {
            return;
        }
        // A null tag or message is replaced, so Log.println always receives non-null strings.
        Log.println(priority, tag == null ? "HFLogger" : tag, message == null ? "null" : message);
    }
}
