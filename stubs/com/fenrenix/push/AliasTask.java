/*
 * Stand-in for com.fenrenix.push.AliasTask (push SDK, not in the sources), written from
 * PushManager: sets the alias the push server knows this device by.
 */
package com.fenrenix.push;

import com.fenrenix.push.core.PushEngine;

class AliasTask implements Runnable {

    private final String alias;

    AliasTask(String alias) {
        this.alias = alias;
    }

    @Override
    public void run() {
        PushEngine.setAlias(alias);
    }
}
