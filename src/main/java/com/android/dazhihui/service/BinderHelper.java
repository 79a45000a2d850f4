/*
 * Hand-written binder interface with two no-argument calls that start and stop the market
 * connection. Stub runs on the service side and maps transaction codes to those methods. Proxy
 * runs on the client side: it writes the interface token, sends the code, and rethrows any
 * exception the remote side reported. asInterface returns the local Stub within the same process
 * and a new Proxy across processes, so callers use the same interface either way.
 */
package com.android.dazhihui.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * DzhService的binder接口：绑定者通过它开始或停止行情连接
 */
public interface BinderHelper extends IInterface {

    void startConnection() throws RemoteException;

    void stopConnection() throws RemoteException;

    abstract class Stub extends Binder implements BinderHelper {
        /**
         * Proxy writes this string and onTransact checks it; if the two sides disagree,
         * enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.android.dazhihui.service.BinderHelper";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION and are shared by Proxy and onTransact, so a
         * new method needs a new code handled on both sides.
         */
        static final int TRANSACTION_startConnection = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopConnection = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this Stub under DESCRIPTOR, which lets queryLocalInterface find it within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** 同进程直接返回服务端对象，跨进程返回代理；binder为null时返回null */
        public static BinderHelper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BinderHelper) {
                return (BinderHelper) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each known code checks the token and runs the method. It then writes the
            // no-exception header that Proxy's readException expects. Unknown codes fall through
            // to Binder's default handling.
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

        private static class Proxy implements BinderHelper {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Flags 0 makes a synchronous call that waits for the reply. The parcels are recycled
             * in finally, so they return to the pool even when transact or readException throws.
             */
            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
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
