/*
 * Android service whose binder, an IDzhService.PluginCallback, lets bound clients start or stop
 * the NetworkManager connection. onCreate hands the application context to NetworkManager only
 * when it has none. START_STICKY asks the system to recreate the service after it is killed, and
 * onDestroy closes the connection.
 */
package com.android.dzhlibjar.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.dzhlibjar.network.NetworkManager;
import com.gw.live.aidl.IDzhService;

/**
 * 直播库的行情服务：持有NetworkManager，绑定者通过binder开始或停止行情连接
 */
public class DzhService extends Service {

    public static final String ACTION_START = "com.android.dazhihui.service.DzhService.start";

    private final IDzhService.PluginCallback mBinder = new IDzhService.PluginCallback() {
        @Override
        public void startConnection() {
            NetworkManager.getInstance().start();
        }

        @Override
        public void stopConnection() {
            NetworkManager.getInstance().close();
        }
    };

    public static void startService(Context context) {
        Intent intent = new Intent(context, DzhService.class);
        intent.setAction(ACTION_START);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only when missing, so an existing context is not replaced.
        if (!NetworkManager.getInstance().hasContext()) {
            NetworkManager.getInstance().setContext(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent and its action are not examined; every start simply returns START_STICKY.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The connection is closed before the service itself is torn down.
        NetworkManager.getInstance().close();
        super.onDestroy();
    }
}
