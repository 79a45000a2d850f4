/*
 * Bound service whose binder forwards start and stop requests to the NetworkManager2 singleton;
 * destroying the service also disconnects.
 */
package com.android.dazhihui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.dazhihui.network.NetworkManager2;

/**
 * 行情服务：绑定者通过BinderHelper开始或停止行情长连接
 */
public class DzhService extends Service {

    private final BinderHelper.Stub mBinder = new BinderHelper.Stub() {
        @Override
        public void startConnection() {
            // Connects only when not already connected, so a repeated start request does not call
            // connect again.
            if (!NetworkManager2.getInstance().isConnected()) {
                NetworkManager2.getInstance().connect();
            }
        }

        @Override
        public void stopConnection() {
            NetworkManager2.getInstance().disconnect();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; no intent work
        // is done here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Ends the connection along with the service, before handing over to the base class.
        NetworkManager2.getInstance().disconnect();
        super.onDestroy();
    }
}
