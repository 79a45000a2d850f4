/*
 * All module keys go through prefs(), which uses the application context so the same file is used
 * from any caller. Writes use apply, except reset, which commits synchronously. Share data lives
 * in a second file, is opened with the context as given, and defaults to null. Typed getters throw
 * ClassCastException when the key holds another type; getBooleanOrDefault is the exception.
 */
package com.pingan.anydoor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.anydoor.PAAnydoor;

/**
 * 模块的偏好设置（文件 anydoor_prefs），以及宿主写给插件的共享数据（文件 anydoor_share_data）。
 * 没有取到值时返回调用者给的默认值（未给时文字为 ""，布尔为 false，长整为 0）。
 */
public class PreferenceUtils {

    private static final String PREFS = "anydoor_prefs";
    private static final String SHARE_DATA = "anydoor_share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and disk later, so a read right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** 同 getBoolean；存的值不是布尔时也返回默认值 */
    public static boolean getBooleanOrDefault(Context context, String key, boolean defValue) {
        // Example: a key stored as the string "true" makes getBoolean throw ClassCastException,
        // and this returns defValue instead.
        try {
            return prefs(context).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** 清空模块的偏好设置（SDK 版本变化时）；模块未初始化时不做事 */
    public static void reset() {
        Context context = PAAnydoor.getInstance().getContext();
        if (context != null) {
            // commit finishes the clear before returning; its result is ignored.
            prefs(context).edit().clear().commit();
        }
    }

    public static String getShareData(Context context, String key) {
        // Returns null when missing, unlike getString, which gives "".
        return context.getSharedPreferences(SHARE_DATA, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setShareData(Context context, String key, String value) {
        context.getSharedPreferences(SHARE_DATA, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void clearShareData(Context context) {
        context.getSharedPreferences(SHARE_DATA, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
