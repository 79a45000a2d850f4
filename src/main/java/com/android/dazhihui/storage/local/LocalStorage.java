/*
 * Keeps market-side settings in a process-wide singleton. put and putInt stage values in an
 * in-memory map, which reads consult before the SharedPreferences file. save copies the staged
 * values to that file and empties the map; load discards them; close saves only when something is
 * staged. Every method is synchronized on the single instance, so staging and saving do not
 * interleave across threads.
 */
package com.android.dazhihui.storage.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 行情部分的本地设置（皮肤、除权方式、服务器地址等）。put的值先留在内存里，
 * 读取时已经可见，save后写入SharedPreferences。
 */
public class LocalStorage {

    private static final String PREFS = "dzh_local_storage";
    private static LocalStorage sInstance;

    private final Map<String, Object> pending = new HashMap<String, Object>();

    private LocalStorage() {
    }

    public static synchronized LocalStorage getInstance() {
        if (sInstance == null) {
            sInstance = new LocalStorage();
        }
        return sInstance;
    }

    /**
     * Returns null while the application instance is unavailable. Readers then fall back to
     * defaults, and save keeps its staged values for a later attempt.
     */
    private SharedPreferences prefs() {
        Context context = DzhApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 丢掉没有保存的修改，重新以保存的值为准 */
    public synchronized void load() {
        pending.clear();
    }

    public synchronized int getInt(String key, int defValue) {
        // A staged value is used only if its type matches: a string staged under the same key is
        // skipped, and the saved int or default is read instead.
        Object v = pending.get(key);
        if (v instanceof Integer) {
            return (Integer) v;
        }
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getInt(key, defValue);
    }

    public synchronized String getString(String key, String defValue) {
        // A staged null is not a String, so the saved value or the default is returned in its
        // place.
        Object v = pending.get(key);
        if (v instanceof String) {
            return (String) v;
        }
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getString(key, defValue);
    }

    public synchronized void putInt(String key, int value) {
        pending.put(key, value);
    }

    public synchronized void put(String key, String value) {
        pending.put(key, value);
    }

    /** 保存put的值 */
    public synchronized void save() {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        SharedPreferences.Editor editor = p.edit();
        // Non-Integer entries, including a staged null, go through putString. apply writes in the
        // background, but later reads of the same preferences already see the new values.
        for (Map.Entry<String, Object> e : pending.entrySet()) {
            if (e.getValue() instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) e.getValue());
            } else {
                editor.putString(e.getKey(), (String) e.getValue());
            }
        }
        editor.apply();
        pending.clear();
    }

    /** 用完后保存 */
    public synchronized void close() {
        if (!pending.isEmpty()) {
            save();
        }
    }
}
