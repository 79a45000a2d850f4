/*
 * Stand-in for the interface of the live library's service binder (com.gw.live, not served by any
 * repository), written from its caller DzhServiceAdapter: start and stop the service's connection.
 */
package com.gw.live.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface {
    void startConnection() throws RemoteException;

    void stopConnection() throws RemoteException;
}
