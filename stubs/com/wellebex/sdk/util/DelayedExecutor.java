package com.wellebex.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the broker SDK's delayed runner, written from its callers: runs a task on the main
 * thread after a delay.
 */
public class DelayedExecutor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void schedule(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
