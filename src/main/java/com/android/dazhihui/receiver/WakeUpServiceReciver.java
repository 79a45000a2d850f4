/*
 * Starts DzhService each time a broadcast it is registered for arrives, whatever the intent's
 * action or extras.
 */
package com.android.dazhihui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.dazhihui.service.DzhService;

public class WakeUpServiceReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent in = new Intent(context, DzhService.class);
        context.startService(in);
    }
}
