/*
 * Wraps a BinderHelper so callers can start or stop the market connection without handling a null
 * binder or a RemoteException. Failures are logged as warnings and not passed on.
 */
package com.android.dazhihui.service;

import android.os.RemoteException;

import com.android.dazhihui.support.DebugLog;

/**
 * 客户端调用DzhService的桥：binder为null（服务没有返回binder）时什么也不做
 */
public class ServiceBridge {
    private static final String TAG = ServiceBridge.class.getSimpleName();
    private final BinderHelper mBinder;

    public ServiceBridge(BinderHelper binder) {
        mBinder = binder;
    }

    public void connect() {
        // A missing binder is logged here, while disconnect returns silently in the same case.
        if (mBinder == null) {
            DebugLog.warn(TAG, "no binder, connection not started");
            return;
        }
        try {
            mBinder.startConnection();
        } catch (RemoteException e) {
            DebugLog.warn(TAG, "startConnection failed: " + e);
        }
    }

    public void disconnect() {
        if (mBinder == null) {
            return;
        }
        try {
            mBinder.stopConnection();
        } catch (RemoteException e) {
            DebugLog.warn(TAG, "stopConnection failed: " + e);
        }
    }
}
