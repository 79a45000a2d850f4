/*
 * Stand-in for com.fenrenix.push.core.PushEngine (push SDK, not in the sources), written from
 * PushManager and the tasks it queues. The real engine keeps a connection to the push server;
 * no push server is part of this build, so no message arrives. The engine keeps the settings the
 * app gives it (listener, notification builder, alias, on/off, debug).
 */
package com.fenrenix.push.core;

import android.content.Context;

import com.fenrenix.push.service.PushBaseNotificationBuilder;
import com.fenrenix.push.service.PushReceiverListener;
import com.fenrenix.push.util.PushLogger;

public class PushEngine {

    private static Context context;
    private static PushReceiverListener receiverListener;
    private static int listenerPriority;
    private static PushBaseNotificationBuilder notificationBuilder;
    private static String alias;
    private static boolean enabled = true;

    public static synchronized void init(Context appContext) {
        context = appContext;
    }

    public static synchronized void setNotificationBuilder(Context appContext, PushBaseNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static synchronized void setReceiverListener(PushReceiverListener listener, int priority) {
        receiverListener = listener;
        listenerPriority = priority;
    }

    public static void setDebug(Context appContext, boolean isDebug) {
        PushLogger.setDebug(isDebug);
    }

    public static synchronized void setAlias(String newAlias) {
        alias = newAlias;
    }

    public static synchronized void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }
}
