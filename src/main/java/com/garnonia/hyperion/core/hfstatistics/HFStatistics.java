/*
 * Static front for one pluggable statistics backend. setStatisticsInstance installs a backend and
 * clears the inited flag, so init must run again after each swap, and onEvent forwards only after
 * init has succeeded. The crash-report flag is stored here and pushed to the backend both when it
 * is set and at init, so it may be set before or after init. getDeviceId keeps its id in private
 * preferences so later calls return the same value.
 */
package com.garnonia.hyperion.core.hfstatistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 统计入口：事件交给 setStatisticsInstance 设置的统计后台；未设置或未 init 时不上报。
 * getDeviceId 给出本机的设备号（系统 ANDROID_ID，没有时生成一个并保存）。
 */
public class HFStatistics {

    private static final String PREFS = "hf_statistics";
    private static final String KEY_DEVICE_ID = "deviceId";

    private static HFStatisticsInstance instance;
    private static boolean reportUncaughtExceptions;
    private static boolean inited;

    public static synchronized void setStatisticsInstance(HFStatisticsInstance statisticsInstance) {
        instance = statisticsInstance;
        // A newly set backend is not initialised yet, so events are dropped until init runs.
        inited = false;
    }

    public static synchronized void setReportUncaughtExceptions(boolean enable) {
        reportUncaughtExceptions = enable;
        if (instance != null) {
            instance.setReportUncaughtExceptions(enable);
        }
    }

    public static synchronized void init(Context context, String appKey, String channel) {
        // Without a backend or a context, inited stays false and events keep being dropped.
        if (instance == null || context == null) {
            return;
        }
        instance.init(context.getApplicationContext(), appKey, channel);
        instance.setReportUncaughtExceptions(reportUncaughtExceptions);
        inited = true;
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        HFStatisticsInstance target;
        synchronized (HFStatistics.class) {
            // The backend is read under the class lock but called outside it, so a slow backend
            // does not block other HFStatistics calls.
            target = inited ? instance : null;
        }
        // A null or empty event id is dropped.
        if (target != null && !TextUtils.isEmpty(eventId)) {
            target.onEvent(context, eventId, label, params);
        }
    }

    public static synchronized String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                // Used when ANDROID_ID is unavailable: a random UUID with its dashes removed,
                // which is 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value, so the next call reads it back.
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
