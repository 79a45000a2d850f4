/*
 * Stand-in for com.fenrenix.push.service.PushBinder (push SDK, not in the sources), written from
 * PushService: what a component bound to the push service gets.
 */
package com.fenrenix.push.service;

import android.app.Service;
import android.os.Binder;

public class PushBinder extends Binder {

    private final Service service;

    public PushBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
