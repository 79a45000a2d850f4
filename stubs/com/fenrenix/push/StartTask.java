/*
 * Stand-in for com.fenrenix.push.StartTask (push SDK, not in the sources), written from
 * PushManager: run on the push daemon thread at start; marks the environment ready and runs the
 * tasks queued before that.
 */
package com.fenrenix.push;

import com.fenrenix.push.env.PushEnvironment;
import com.fenrenix.push.util.PushLogger;

class StartTask implements Runnable {

    @Override
    public void run() {
        PushEnvironment.setReady(true);
        while (true) {
            Runnable task;
            synchronized ("lockObj") {
                task = PushManager.pendingTasks.poll();
            }
            if (task == null) {
                break;
            }
            try {
                task.run();
            } catch (Throwable t) {
                PushLogger.error(PushManager.TAG, t.toString());
            }
        }
    }
}
