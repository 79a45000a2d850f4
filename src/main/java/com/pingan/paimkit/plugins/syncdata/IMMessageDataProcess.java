/*
 * Thin front over an IMDataProcessBase: each method forwards to the wrapped processor. The calls
 * cover listener registration, starting an asynchronous network fetch with or without a Handler,
 * and reading the fetch status. The nested Factory hands out two lazily built shared instances,
 * one wrapping an offline and one an online message processor.
 */
package com.pingan.paimkit.plugins.syncdata;

import android.os.Handler;

import com.pingan.paimkit.plugins.syncdata.message.IMDataProcessBase;
import com.pingan.paimkit.plugins.syncdata.message.IMMessageDataListener;
import com.pingan.paimkit.plugins.syncdata.message.IMMessageDataProcessListener;
import com.pingan.paimkit.plugins.syncdata.message.IMOfflineMessageDataProcess;
import com.pingan.paimkit.plugins.syncdata.message.IMOnlineMessageDataProcess;

public class IMMessageDataProcess {

	private final IMDataProcessBase dataProcessBase;
	public IMMessageDataProcess(IMDataProcessBase processBase)
	{
		this.dataProcessBase = processBase;
	}

	public void setMessageDataListener(IMMessageDataListener messageDataListener){
		dataProcessBase.setMessageDataListener(messageDataListener);
	}
	
    /**
     * 拉消息线程
     */
	public void fetchNetworkMessage(){
		dataProcessBase.sendNetworkASync();
	}
	public void fetchNetworkMessage(Handler handler){
		dataProcessBase.sendNetworkASync(handler);
	}
	public IMDataProcessBase.FetchMessageStatus getStatus() {
        return dataProcessBase.getfMsgStatus();
    }
	
	public void addMsgDataProcessListener(IMMessageDataProcessListener listener) {
		dataProcessBase.addMsgDataCollectors(listener);
	}
	
	public void removeMsgDataProcessListener(IMMessageDataProcessListener listener) {
		dataProcessBase.removeMsgDataCollectors(listener);
	}
	
    
	public static class Factory {
		public static volatile IMMessageDataProcess sOfflineInstance = null;
		private static volatile IMMessageDataProcess sOnlineInstance = null;
		
		/**
		 * Double-checked locking on Factory.class with volatile fields means each kind is built at
		 * most once and seen fully built by other threads; both kinds share the one lock.
		 */
		public static IMMessageDataProcess createOffline() {
			if(sOfflineInstance == null) {
				synchronized (Factory.class) {
					if(sOfflineInstance == null) {
						sOfflineInstance = new IMMessageDataProcess (new  IMOfflineMessageDataProcess());
					}
				}
			}
			
        	return sOfflineInstance;
        }
		
		public static IMMessageDataProcess createOnline() {
			if(sOnlineInstance == null) {
				synchronized (Factory.class) {
					if(sOnlineInstance == null) {
						sOnlineInstance = new IMMessageDataProcess (new  IMOnlineMessageDataProcess());
					}
				}
			}
			
        	return sOnlineInstance;
        }
	}
	
}
