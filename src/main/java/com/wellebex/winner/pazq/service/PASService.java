/*
 * Empty sticky service whose only job is to keep the process running; start and stop wrap
 * startService and stopService with an explicit intent for this class.
 */
package com.wellebex.winner.pazq.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用的常驻服务：启动页启动，主界面销毁时停止，使应用在后台时进程保持运行
 */
public class PASService extends Service {

    /**
     * 启动服务
     */
    public static void start(Context context) {
        context.startService(new Intent(context, PASService.class));
    }

    /**
     * 停止服务
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, PASService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, delivering a null
        // intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
