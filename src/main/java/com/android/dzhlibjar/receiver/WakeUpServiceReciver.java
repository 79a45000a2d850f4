/*
 * Starts the service through DzhService.startService for each broadcast this receiver gets,
 * whatever its action is.
 */
package com.android.dzhlibjar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.dzhlibjar.service.DzhService;

/**
 * 描述：唤醒服务的广播接收者
 */
public class WakeUpServiceReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        DzhService.startService(context);
    }
}
