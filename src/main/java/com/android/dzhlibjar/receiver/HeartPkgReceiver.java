/*
 * Keeps a repeating one-minute wake-up alive: each broadcast this receiver gets schedules a
 * one-shot alarm that sends the next broadcast back to it.
 */
package com.android.dzhlibjar.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 描述：每次收到广播后重新设置一次性闹钟，定时再次触发自身
 */
public class HeartPkgReceiver extends BroadcastReceiver {
    /**
     * Delay in milliseconds, added to wall-clock time: 60*1000 means the next broadcast comes one
     * minute later.
     */
    private final static long HEART_PERIOD = 60*1000;//定时60秒
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取AlarmManager系统服务
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intentReceiver = new Intent(context, HeartPkgReceiver.class);

        // The same explicit intent, request code 0 and flags 0 give an equal PendingIntent each
        // time, so am.set replaces any pending alarm instead of adding one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intentReceiver, 0);
        // 设置一次性闹钟
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + HEART_PERIOD , sender);
    }
}
