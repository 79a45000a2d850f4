/*
 * Stand-in for com.fenrenix.push.ToggleTask (push SDK, not in the sources), written from
 * PushManager: turns receiving pushes on or off.
 */
package com.fenrenix.push;

import com.fenrenix.push.core.PushEngine;

class ToggleTask implements Runnable {

    private final boolean enabled;

    ToggleTask(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void run() {
        PushEngine.setEnabled(enabled);
    }
}
