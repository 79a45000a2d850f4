/*
 * Stand-in for com.fenrenix.push.util.PushUtils (push SDK, not in the sources), written from
 * PushManager: the push id of this installation. The real SDK gets it from its push server when
 * it registers; no push server is part of this build, so the id is made once on this device and
 * kept.
 */
package com.fenrenix.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushUtils {

    private static final String PREFS = "fenrenix_push";
    private static final String KEY_PUSH_ID = "push_id";

    public static synchronized String getPushId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_PUSH_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_PUSH_ID, id).apply();
        }
        return id;
    }
}
