/*
 * Reads and writes single strings in the "preset_entrust" preferences, fetched from the
 * application instance on each call.
 */
package com.wellebex.winner.pazq.ui.trade.adapter.preset;

import android.content.SharedPreferences;

import com.wellebex.winner.pazq.application.PASApplication;

/**
 * 预设委托页之间传递的小设置（如记录页选中的买卖方向），存于应用的 SharedPreferences；
 * put 的值为 null 时删除该项。
 */
public class SharedPrefs {

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return PASApplication.getInstance2().getSharedPreferences("preset_entrust", 0);
    }

    public static void put(String key, String value) {
        if (value == null) {
            // commit writes synchronously, so a get straight after sees the change. After a
            // remove, get returns null, so a null put reads back as null.
            prefs().edit().remove(key).commit();
        } else {
            prefs().edit().putString(key, value).commit();
        }
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }
}
