/*
 * Stand-in for com.fenrenix.push.service.PushActions (push SDK, not in the sources), written from
 * PushServiceReceiver and the actions the SDK's parts send it: showing a message as a notification
 * (with the app's notification builder, or one over the app's layout "mpush_notification"), the
 * click on it (opens the message's rich-media page in MPushWebView), a message for the app's
 * listener, a command to the service, and system events (start the service again).
 */
package com.fenrenix.push.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.fenrenix.push.core.PushEngine;
import com.fenrenix.push.richmedia.MPushWebView;
import com.fenrenix.push.util.PushLogger;

import java.util.HashMap;
import java.util.Map;

class PushActions {

    static final String TAG = "PAPush.PushActions";

    static void handleSystemEvent(Context context) {
        PushEngine.restartIfStarted(context.getApplicationContext());
    }

    static void handleCmd(Context context, Intent intent) {
        if ("service-relive".equals(intent.getStringExtra("service-cmd"))) {
            PushEngine.restartIfStarted(context.getApplicationContext());
        }
    }

    static void showNotification(Context context, Intent intent) {
        String pushId = intent.getStringExtra("push_id");
        String title = intent.getStringExtra("title");
        PushBaseNotificationBuilder builder = PushEngine.getNotificationBuilder();
        if (builder == null) {
            builder = defaultBuilder(context);
        }
        builder.mNotificationTitle = title;
        builder.mNotificationText = intent.getStringExtra("content");
        if (builder.mStatusbarIcon == 0) {
            builder.mStatusbarIcon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                    : android.R.drawable.stat_notify_chat;
        }
        Notification n = builder.construct(context);
        n.tickerText = title;
        n.when = System.currentTimeMillis();
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent click = new Intent("android.mpushservice.action.media.CLICK").setClass(context, PushServiceReceiver.class);
        click.putExtra("push_id", pushId);
        click.putExtra("url", intent.getStringExtra("url"));
        int id = pushId == null ? 0 : pushId.hashCode();
        n.contentIntent = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, n);
        PushLogger.info(TAG, "notification shown: " + pushId);
    }

    /** A builder over the app's layout mpush_notification (icon, title, text, time). */
    private static PushBaseNotificationBuilder defaultBuilder(Context context) {
        Resources r = context.getResources();
        String pkg = context.getPackageName();
        return new PushNotificationBuilder(r.getIdentifier("mpush_notification", "layout", pkg),
                r.getIdentifier("mpush_notification_icon", "id", pkg), r.getIdentifier("mpush_notification_title", "id", pkg),
                r.getIdentifier("mpush_notification_text", "id", pkg), r.getIdentifier("mpush_notification_time", "id", pkg));
    }

    /** The click on a notification: its rich-media page, when it has one. */
    static void handleMediaClick(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent page = new Intent(context, MPushWebView.class);
        page.putExtra("mpushwebview-intent", url);
        page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(page);
    }

    @SuppressWarnings("unchecked")
    static void handleMessage(Context context, Intent intent) {
        PushReceiverListener listener = PushEngine.getReceiverListener();
        if (listener == null) {
            return;
        }
        Map<String, String> ext = (Map<String, String>) intent.getSerializableExtra("extdata");
        listener.onMessage(context, intent.getStringExtra("cmd"), intent.getStringExtra("push_id"),
                ext == null ? new HashMap<String, String>() : ext);
    }
}
