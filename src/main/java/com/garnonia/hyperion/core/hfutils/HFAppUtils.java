/*
 * Reads the app's own package information.
 */
package com.garnonia.hyperion.core.hfutils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class HFAppUtils {

    /**
     * 应用的版本号
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Looks up this app's own package by name and returns its integer versionCode.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
