/*
 * Collects app-wide helpers, most of which work through the application instance from
 * PASApplication.getInstance2. They cover display metrics and resources, version checks, a
 * foreground counter fed by activity lifecycle callbacks, and per-install values kept in the
 * "pa_launch" preferences. isFirstLaunch, needUpgrade and getUniqueId each read these preferences
 * and then write them, so a call's result depends on what earlier calls stored.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.UUID;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.cache.CacheManager;

/**
 * 屏幕、版本和启动状态相关的工具方法
 */
public class ScreenUtil {

    private static final String PREFS_NAME = "pa_launch";
    private static final String KEY_LAUNCHED = "launched";
    private static final String KEY_LAST_VERSION = "last_version";
    private static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * 首次运行的判断结果，应用启动后第一次查询时确定
     */
    private static Boolean firstLaunch;
    /**
     * The application object the cached firstLaunch was computed with; a different one forces the
     * check to run again.
     */
    private static Context firstLaunchApp;

    /**
     * 当前处于started状态的Activity数量
     */
    private static int startedActivities = 0;

    private static Context context() {
        return PASApplication.getInstance2();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 统计前后台状态，应用启动时调用一次
     */
    public static void trackForeground(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The count is starts minus stops over all activities, and above zero it means at
                // least one activity is visible.
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative when an activity that started
                // before these callbacks were registered is stopped.
                if (startedActivities > 0) {
                    startedActivities--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 是否有界面处于前台
     */
    public static boolean isAppForeground() {
        // This stays false until trackForeground has registered the callbacks and an activity has
        // started.
        return startedActivities > 0;
    }

    /**
     * 安装后第一次运行。第一次查询时记下已运行，本次运行中此后的查询结果不变。
     */
    public static synchronized boolean isFirstLaunch() {
        // The value is recomputed only when nothing is cached or the application object has
        // changed. The first computation stores launched=true, so any later recomputation in the
        // same install returns false.
        if (firstLaunch == null || firstLaunchApp != context()) {
            firstLaunchApp = context();
            SharedPreferences sp = prefs();
            firstLaunch = !sp.getBoolean(KEY_LAUNCHED, false);
            if (firstLaunch) {
                // apply writes to disk later, but later reads in this process see the new value at
                // once.
                sp.edit().putBoolean(KEY_LAUNCHED, true).apply();
            }
        }
        return firstLaunch;
    }

    /**
     * 版本号与上次运行时不同（覆盖安装升级）。新安装返回false。记下当前版本。
     */
    public static boolean needUpgrade() {
        SharedPreferences sp = prefs();
        String last = sp.getString(KEY_LAST_VERSION, null);
        String current = getAppVersion();
        // The current version is saved on every call, so only the first call after an upgrade
        // returns true. For example, a stored A with current B returns true and saves B, and a
        // fresh install with nothing stored returns false.
        sp.edit().putString(KEY_LAST_VERSION, current).apply();
        return last != null && !last.equals(current);
    }

    /**
     * 当前版本是否还没有显示过首页引导
     */
    public static boolean shouldShowGuide() {
        CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
        // This only reads the cached "appVersion", and a missing value compares unequal, so the
        // result stays true until the cache holds the current version name.
        return !getAppVersion().equals(cacheManager.get(8, "appVersion"));
    }

    /**
     * 当前版本名
     */
    public static String getAppVersion() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            // A null versionName and a failed lookup both give an empty string, which compares
            // equal across runs.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 是否为可调试的包
     */
    public static boolean isDebugMode() {
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 屏幕宽高，单位像素
     */
    public static int[] getScreenSize(Activity activity) {
        // This uses the given activity's resources, while the other size helpers use the
        // application's.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return context().getResources().getDisplayMetrics().density;
    }

    /**
     * 尺寸资源的值，单位像素
     */
    public static float getDimension(int dimenRes) {
        return context().getResources().getDimension(dimenRes);
    }

    /**
     * 尺寸资源的值，取整的像素数
     */
    public static int getDimensionPixelSize(int dimenRes) {
        return context().getResources().getDimensionPixelSize(dimenRes);
    }

    public static String getString(int stringRes) {
        return context().getString(stringRes);
    }

    /**
     * 本次安装的唯一标识：第一次取时生成并保存
     */
    public static synchronized String getUniqueId() {
        // Synchronized so that concurrent first calls in this process generate and save only one
        // id.
        SharedPreferences sp = prefs();
        String id = sp.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            // A random UUID with its four hyphens removed leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }
}
