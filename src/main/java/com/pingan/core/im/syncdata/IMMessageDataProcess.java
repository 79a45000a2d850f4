/*
 * Thin front over an IMDataProcessBase: each method forwards to the wrapped processor, so
 * listeners, fetch triggers and the fetch status all live there. The nested Factory lazily builds
 * one shared instance wrapping an offline processor and one wrapping an online processor. Callers
 * that go through it therefore share a single fetch state per kind.
 */
package com.pingan.core.im.syncdata;

import android.os.Handler;

import com.pingan.core.im.syncdata.message.IMDataProcessBase;
import com.pingan.core.im.syncdata.message.IMMessageDataListener;
import com.pingan.core.im.syncdata.message.IMMessageDataProcessListener;
import com.pingan.core.im.syncdata.message.IMOfflineMessageDataProcess;
import com.pingan.core.im.syncdata.message.IMOnlineMessageDataProcess;

public class IMMessageDataProcess {

    private final IMDataProcessBase dataProcessBase;

    public IMMessageDataProcess(IMDataProcessBase processBase) {
        this.dataProcessBase = processBase;
    }

    public void setMessageDataListener(IMMessageDataListener messageDataListener) {
        dataProcessBase.setMessageDataListener(messageDataListener);
    }

    public void fetchNetworkMessage() {
        dataProcessBase.sendNetworkASync();
    }

    /**
     * The handler is stored on the wrapped processor and keeps receiving results for later
     * fetches, including fetches started without a handler.
     */
    public void fetchNetworkMessage(Handler handler) {
        dataProcessBase.sendNetworkASync(handler);
    }

    public IMDataProcessBase.FetchMessageStatus getStatus() {
        return dataProcessBase.getfMsgStatus();
    }

    public void addMsgDataProcessListener(IMMessageDataProcessListener collector) {
        dataProcessBase.addMsgDataCollectors(collector);
    }

    public void removeMsgDataProcessListener(IMMessageDataProcessListener collector) {
        dataProcessBase.removeMsgDataCollectors(collector);
    }

    public static class Factory {


        /**
         * Both fields are volatile so the double-checked creation below hands a fully built
         * instance to threads that skip the lock; both creators lock Factory.class.
         */
        public static volatile IMMessageDataProcess sOfflineInstance;
        private static volatile IMMessageDataProcess sOnlineInstance;

        public static IMMessageDataProcess createOffline() {
            if (sOfflineInstance == null) {
                synchronized (Factory.class) {
                    if (sOfflineInstance == null) {
                        sOfflineInstance = new IMMessageDataProcess(new IMOfflineMessageDataProcess());
                    }
                }
            }
            return sOfflineInstance;
        }

        public static IMMessageDataProcess createOnline() {
            if (sOnlineInstance == null) {
                synchronized (Factory.class) {
                    if (sOnlineInstance == null) {
                        sOnlineInstance = new IMMessageDataProcess(new IMOnlineMessageDataProcess());
                    }
                }
            }
            return sOnlineInstance;
        }

    }
}
