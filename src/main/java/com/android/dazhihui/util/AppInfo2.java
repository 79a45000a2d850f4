/*
 * Static facts about the hosting app: a fixed app type, whether quotes are refreshed manually, and
 * a package and version string read from the PackageManager.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.DzhApplication;

/**
 * 行情模块所在应用的信息
 */
public class AppInfo2 {

    /** 行情模块单独运行 */
    public static final int APP_TYPE_STANDALONE = 0;
    /** 行情模块嵌在券商应用里（本应用：PASApplication继承DzhApplication） */
    public static final int APP_TYPE_EMBEDDED = 1;

    /**
     * 应用类型：本应用的行情模块嵌在券商应用里，下拉刷新等用券商应用的样式
     */
    public static int getAppType() {
        // This always returns the embedded type; APP_TYPE_STANDALONE is never returned here.
        return APP_TYPE_EMBEDDED;
    }

    /**
     * 是否手动刷新行情：自动刷新间隔（AppConfig.getRefreshInterval）不大于0时由用户点刷新
     */
    public static boolean isManualRefresh() {
        return AppConfig.getInstance().getRefreshInterval() <= 0;
    }

    /**
     * 应用信息："包名 版本名(版本号)"，取不到时为包名
     */
    public static String getInfo() {
        Context context = DzhApplication.getInstance();
        if (context == null) {
            // Without an application instance there is no package to look up, so the result is
            // empty.
            return "";
        }
        String pkg = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            // The format is the package name, a space, versionName, then versionCode in
            // parentheses.
            return pkg + " " + info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be looked up, only the package name is returned.
            return pkg;
        }
    }
}
