/*
 * Fills the static fields of AppCacheConfig at startup: the app version, the distribution channel
 * from manifest meta-data, and the cache, advertising, image and head-photo directories, creating
 * each directory on the way. It also starts foreground tracking, but only when given the
 * Application itself.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;

import java.io.File;

/**
 * 应用启动时的初始化：版本、渠道、缓存目录和前后台统计
 */
public class AppInitializer {

    public static void init(Context context) {
        AppCacheConfig.appVersion = ScreenUtil.getAppVersion();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel") != null) {
                // String.valueOf accepts any meta-data type, since a numeric value in the manifest
                // comes back as a number, not a string. Without the key, the channel is left
                // unchanged.
                AppCacheConfig.channel = String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.info("AppInitializer", "no application info: " + e.getMessage());
        }

        // The external cache can be null when shared storage is not available, so the internal
        // cache directory is the fallback.
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        AppCacheConfig.cacheDir = cacheDir.getAbsolutePath();
        // Only the advertising path gets a trailing slash; the other paths have none.
        AppCacheConfig.Paths.advertise = mkdirs(new File(context.getFilesDir(), "advertise")) + "/";
        AppCacheConfig.CacheDirConfig.IMAGE_CACHE_PATH = mkdirs(new File(cacheDir, "images"));
        AppCacheConfig.CacheDirConfig.HEAD_PHOTO_DIR = mkdirs(new File(context.getFilesDir(), "headphoto"));

        if (context instanceof Application) {
            ScreenUtil.trackForeground((Application) context);
        }
    }

    private static String mkdirs(File dir) {
        // Returns the path whether the directory already existed or was just created.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
