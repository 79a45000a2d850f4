/*
 * Stand-in for the live library's AIDL service interface (com.gw.live, not served by any
 * repository), written from its callers: PluginCallback is the binder stub the service returns
 * from onBind, and asInterface turns a binder back into the com.gw.live.a.a calls, in process or
 * through a transact proxy.
 */
package com.gw.live.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.gw.live.a.a;

public interface IDzhService {

    abstract class PluginCallback extends Binder implements a {
        private static final String DESCRIPTOR = "com.gw.live.aidl.IDzhService";
        static final int TRANSACTION_startConnection = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopConnection = IBinder.FIRST_CALL_TRANSACTION + 1;

        public PluginCallback() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns null for a null binder, as generated AIDL code does. */
        public static a asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a) {
                return (a) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_startConnection:
                    data.enforceInterface(DESCRIPTOR);
                    startConnection();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopConnection:
                    data.enforceInterface(DESCRIPTOR);
                    stopConnection();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements a {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startConnection() throws RemoteException {
                call(TRANSACTION_startConnection);
            }

            @Override
            public void stopConnection() throws RemoteException {
                call(TRANSACTION_stopConnection);
            }
        }
    }
}
