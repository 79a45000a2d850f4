/*
 * Stateless helpers for screen size, network state, foreground check, same-day test and color
 * parsing. Network methods share activeNetwork, which treats a null context as no network.
 */
package com.pingan.anydoor.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 屏幕、网络、颜色等工具
 */
public class ScreenUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Pixel width in the current orientation; the window and display methods return the same
     * value.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 窗口宽度（同屏宽） */
    public static int getWindowWidth(Context context) {
        return getScreenWidth(context);
    }

    /** 显示区宽度（同屏宽） */
    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * 网络类型：WIFI、MOBILE，无网络时为 AnydoorConstants.NET_INVALID
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return AnydoorConstants.NET_INVALID;
        }
        // Any connected non-Wi-Fi type, such as mobile or ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 应用进程不在前台时为 true
     */
    public static boolean isAppInBackground(Context context) {
        // context must not be null. A null process list gives false, but the loop gives true when
        // no process matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only the process named exactly like the package matches, so a secondary process such
            // as "pkg:remote" is not checked.
            if (p.processName.equals(context.getPackageName())) {
                // Any importance other than foreground, such as visible or service, counts as
                // background.
                return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /** 时间（毫秒）是否在今天 */
    public static boolean isToday(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Compares year and day of year in the default time zone, so Dec 31 and Jan 1 differ by
        // year.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** 模块偏好设置中的文字，没有时为 "" */
    public static String getString(Context context, String key) {
        return PreferenceUtils.getString(context, key, "");
    }

    /**
     * 颜色文字转颜色值：#RRGGBB、#AARRGGBB 或 "r,g,b"；空或无法解析时为透明
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String c = color.trim();
        try {
            // Example "255, 0, 0" gives opaque red. Fewer than three parts throw
            // ArrayIndexOutOfBoundsException and give transparent. A leading comma fails the > 0
            // test and falls to hex parsing, which fails.
            if (c.indexOf(',') > 0) {
                String[] parts = c.split(",");
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            // "FF0000" becomes "#FF0000". Names such as "red" become "#red", fail with
            // IllegalArgumentException and give transparent.
            return Color.parseColor(c.startsWith("#") ? c : "#" + c);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
