/*
 * Stand-in for com.fenrenix.push.env.PushEnvironment (push SDK, not in the sources), written from
 * PushManager: whether the push engine has finished starting, so queued tasks may run.
 */
package com.fenrenix.push.env;

public class PushEnvironment {

    private static volatile boolean ready;

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean isReady) {
        ready = isReady;
    }
}
