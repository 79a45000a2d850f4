package com.trendmicro.tmmssuite.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the security SDK's pattern update agent (the vendor's update server can't be had
 * here). The installed pattern version is kept in the app's preferences, starting at the version
 * shipped with the app; the vendor publishes nothing here, so the latest version known is the
 * installed one and an update reinstalls it. Callbacks run on the caller's thread.
 */
public class PatternUpdateAgent {

    /** pattern version shipped with the app */
    static final int SHIPPED_VERSION = 1;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tmms_pattern", Context.MODE_PRIVATE);
    }

    static PatternInfo installed(Context context) {
        return new PatternInfo(prefs(context).getInt("version", SHIPPED_VERSION));
    }

    public static void checkUpdateInfo(Context context, PatternCheckUpdateListener listener) {
        PatternInfo current = installed(context);
        listener.onPrepareCheckUpdate(current);
        listener.onCheckUpdateComplete(current);
        listener.onCheckUpdateEnd();
    }

    public static void updatePattern(Context context, PatternUpdateListener listener) {
        listener.onPrepareUpdate();
        listener.onUpdateStart();
        PatternInfo latest = installed(context);
        prefs(context).edit().putInt("version", latest.versionCode).apply();
        listener.onUpdateGoing(100);
        listener.onUpdateComplete(new PatternUpdateResult(latest));
        listener.onUpdateEnd();
    }
}
