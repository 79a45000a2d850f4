/*
 * Stand-in for com.fenrenix.push.util.PushUtils (push SDK, not in the sources), written from
 * PushManager, PushNotificationBuilder and MPushWebView: the push id of this installation (made
 * once on this device and kept; the push server knows the device by it), the time shown on a
 * notification, and the app's list of the domains a rich-media page may come from.
 */
package com.fenrenix.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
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

    public static String formatTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /** The app's string array "mpush_domain_list" (host:port of each allowed page server). */
    public static int getDomainArrayResId(Context context) {
        return context.getResources().getIdentifier("mpush_domain_list", "array", context.getPackageName());
    }
}
