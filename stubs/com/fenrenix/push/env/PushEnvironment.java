/*
 * Stand-in for com.fenrenix.push.env.PushEnvironment (push SDK, not in the sources), written from
 * PushManager, PushService and the receiver: the application context the push parts run in, and
 * whether the push engine has finished starting, so queued tasks may run.
 */
package com.fenrenix.push.env;

import android.content.Context;

public class PushEnvironment {

    private static volatile boolean ready;
    private static volatile Context context;

    /** Keeps the application context; later calls change nothing. */
    public static synchronized void init(Context appContext) {
        if (context == null && appContext != null) {
            context = appContext.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean isReady) {
        ready = isReady;
    }
}
