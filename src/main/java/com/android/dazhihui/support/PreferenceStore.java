/*
 * Singleton over one private SharedPreferences file; each putString is applied at once instead of
 * being staged as in LocalStorage.
 */
package com.android.dazhihui.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置项（键值，立即写入）
 */
public class PreferenceStore {

    private static final String PREFS = "dzh_preference_store";
    private static PreferenceStore sInstance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        // Uses the application context, so the singleton does not hold the caller's context; the
        // first call fixes the instance.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceStore(context);
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
