/*
 * Stand-in for com.fenrenix.push.core.PushEngine (push SDK, not in the sources), written from
 * PushManager, the tasks it queues and the receiver's handlers. It keeps the settings the app
 * gives it (listener, notification builder, alias, on/off, debug) and starts the push service,
 * whose controller keeps the connection to the push server (the stand-in in stubs/standin/push).
 * That the app started its push is kept, so a restart or a network change starts the service again.
 */
package com.fenrenix.push.core;

import android.content.Context;
import android.content.Intent;

import com.fenrenix.push.env.PushEnvironment;
import com.fenrenix.push.service.PushBaseNotificationBuilder;
import com.fenrenix.push.service.PushReceiverListener;
import com.fenrenix.push.service.PushService;
import com.fenrenix.push.util.PushLogger;

public class PushEngine {

    private static final String PREFS = "fenrenix_push";
    private static final String KEY_STARTED = "started";

    private static Context context;
    private static PushReceiverListener receiverListener;
    private static int listenerPriority;
    private static PushBaseNotificationBuilder notificationBuilder;
    private static String alias;
    private static boolean enabled = true;

    public static void init(Context appContext) {
        synchronized (PushEngine.class) {
            context = appContext;
        }
        PushEnvironment.init(appContext);
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STARTED, true).apply();
        startService(appContext);
    }

    /** Starts the push service when the app has started its push on this device before. */
    public static void restartIfStarted(Context appContext) {
        if (appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STARTED, false)) {
            startService(appContext);
        }
    }

    private static void startService(Context appContext) {
        try {
            appContext.startService(new Intent(appContext, PushService.class));
        } catch (RuntimeException e) {
            PushLogger.error("PAPush.PushEngine", "cannot start the push service: " + e);
        }
    }

    public static synchronized void setNotificationBuilder(Context appContext, PushBaseNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static synchronized PushBaseNotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    public static synchronized void setReceiverListener(PushReceiverListener listener, int priority) {
        receiverListener = listener;
        listenerPriority = priority;
    }

    public static synchronized PushReceiverListener getReceiverListener() {
        return receiverListener;
    }

    public static void setDebug(Context appContext, boolean isDebug) {
        PushLogger.setDebug(isDebug);
    }

    public static synchronized void setAlias(String newAlias) {
        alias = newAlias;
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }
}
