/*
 * Captures application and device details into public static fields when init is called, and
 * renders them as one identifying string. Until init runs, APP_VERSION_NAME, SYSTEM_VERSION_NAME
 * and DEVICE_NAME stay null, so getAppInfo prints the text "null" for each of them. The version
 * getters query the package manager for the context's own package, while the system getters read
 * android.os.Build constants.
 */
package com.pingan.core.happy.http.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pingan.core.happy.log.PALog;

/**
 * 获取系统的信息，例如系统名称，系统版本号，设备名称
 */
public class ApplicationUtil {
    private static final String TAG = "ApplicationUtil";

    /**
     * 应用的名称
     */
    public static String APP_NAME = "PAChat";
    /**
     * 应用的版本号 例如:V1.0.1
     */
    public static String APP_VERSION_NAME = null;
    /**
     * 系统名称
     */
    public static String SYSTEM_NAME = "android";
    /**
     * 系统版本号 例如:2.3
     */
    public static String SYSTEM_VERSION_NAME = null;
    /**
     * 设备名称 例如:HUAWEI C8600
     */
    public static String DEVICE_NAME = null;

    /**
     * 初始化应用基础信息
     */
    public static void init(Context context) {
        // 获取应用的版本号 例如:V1.0.1
        APP_VERSION_NAME = getAppVersionName(context);
        // 获取系统版本号和设备名称
        SYSTEM_VERSION_NAME = getSystemVersionName();
        DEVICE_NAME = getDeviceName();
        // Logged only after the three assignments above, because getAppInfo reads those fields.
        PALog.v(TAG, "应用信息:" + getAppInfo());
    }

    /**
     * 返回例如 PAChatV1.0.0(android;4.4.1;MI 3) 的字符串
     */
    public static String getAppInfo() {
        // StringBuilder.append renders a null field as "null", so calling this before init still
        // returns a string rather than throwing.
        return new StringBuilder(String.valueOf(APP_NAME)).append(APP_VERSION_NAME).append("(").append(SYSTEM_NAME).append(";")
                .append(SYSTEM_VERSION_NAME).append(";").append(DEVICE_NAME).append(")").toString();
    }

    /**
     * 返回当前程序版本名，带 "V" 前缀
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Looks up the caller's own package; the flag only asks for extra configuration data,
            // and the version name is filled in either way.
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = "V" + pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the empty string is returned, without the "V" prefix.
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 返回当前程序版本名
     */
    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取系统版本号 如：2.3.3
     */
    public static String getSystemVersionName() {
        // Appending an empty string turns a null constant into the text "null" instead of
        // returning null.
        return Build.VERSION.RELEASE + "";
    }

    /**
     * 获取设备名称 如：HUAWEI C8600
     */
    public static String getDeviceName() {
        return Build.MODEL + "";
    }
}
