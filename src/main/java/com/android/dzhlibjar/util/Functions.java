package com.android.dzhlibjar.util;

import android.util.Log;

import com.android.dzhlibjar.SettingManager;

/**
 * <p>Title: Functions.java</p>
 * <p>func: APP全局函数</p>
 */
public class Functions {

    /**
     * debug启用时输出日志信息
     *
     * @param tag
     * @param msg
     */
    public static void Log(String tag, String msg) {

        // Logging is skipped unless SettingManager reports debug mode. The flag is read on every
        // call, so a change applies to the next message.
        if (SettingManager.getInstance().isDebug())
            Log.i(tag, msg);
    }

    /**
     * <p>Description:统计对外接口 </p>
     *
     * @param actionName
     * @param value
     */
    public static void statisticsUserAction(String actionName, int value) {
    }

}
