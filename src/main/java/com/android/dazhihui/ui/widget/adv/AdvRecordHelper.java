package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.winner.pazq.application.PASApplication;

/**
 * Remembers which badges/adverts the user has seen, by kind and key (kept in preferences).
 */
public class AdvRecordHelper {

    private static SharedPreferences prefs() {
        return PASApplication.getInstance2().getSharedPreferences("adv_record", Context.MODE_PRIVATE);
    }

    public static void saveRecord(int kind, String key) {
        prefs().edit().putBoolean(kind + ":" + key, true).apply();
    }

    public static boolean hasRecord(int kind, String key) {
        return prefs().getBoolean(kind + ":" + key, false);
    }
}
