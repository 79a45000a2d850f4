/*
 * Stand-in for com.fenrenix.push.service.StartCommandTask (push SDK, not in the sources), written
 * from PushService: one command given to the push service. "service-cmd" = "stop" ends the
 * connection and the service; any other start makes sure the connection runs.
 */
package com.fenrenix.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

class StartCommandTask implements Runnable {

    private final Service service;
    private final Context context;
    private final Intent intent;

    StartCommandTask(Service service, Context context, Intent intent) {
        this.service = service;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        String cmd = intent == null ? null : intent.getStringExtra("service-cmd");
        if ("stop".equals(cmd)) {
            PushServiceController.getInstance(context).stop();
            service.stopSelf();
        } else {
            PushServiceController.getInstance(context).start(intent);
        }
    }
}
