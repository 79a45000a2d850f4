/*
 * Wraps the service stub so callers can start or stop the connection without handling
 * RemoteException; a failed remote call only prints its stack trace and returns normally.
 */
package com.android.dzhlibjar.service;

import android.os.RemoteException;

import com.gw.live.a.a;

/**
 * 描述：客户端调用服务的适配器
 */
public class DzhServiceAdapter{
    private a dzhServiceStub;

    public DzhServiceAdapter(a dzhServiceStub){
        this.dzhServiceStub = dzhServiceStub;
    }

    public void startConnection(){
        try {
            dzhServiceStub.startConnection();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public void stopConnection(){
        try {
            dzhServiceStub.stopConnection();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
