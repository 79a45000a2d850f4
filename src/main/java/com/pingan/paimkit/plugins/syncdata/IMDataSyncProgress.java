/*
 * Tracks a rough percentage for the login-time sync run. startProgress resets it to 1 and empties
 * the request list. Each up-to-date type adds 10, and each tracked request that has stopped adds
 * 10 when updateProgress() prunes it. Once the list is empty, display ends and getProgress reports
 * 100.
 */
package com.pingan.paimkit.plugins.syncdata;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;

import java.util.ArrayList;
import java.util.List;

public class IMDataSyncProgress {
	private static volatile IMDataSyncProgress sInstance;

	private boolean isDisplay = false;
	private int progress = 1;
	
	private ArrayList<IMSyncDataRequestBase> mRequestList = new ArrayList<IMSyncDataRequestBase>(3);
	
	public static IMDataSyncProgress getInstance() {
		if (sInstance == null) {
			synchronized (IMDataSyncController.class) {
				if (sInstance == null) {
					sInstance = new IMDataSyncProgress();
				}
			}
		}
		
		return sInstance;
	}
	
	public boolean isShowProgress(){
		return isDisplay;
	}
	
	synchronized public void startProgress() {
		isDisplay = true;
		
		progress = 1;
		mRequestList.clear();
	}
	
	synchronized public void updateProgress(IMDataSyncType type) {
		progress += 10;
	}
	
	synchronized public void updateProgress() {
		if (isDisplay) {
			int size = mRequestList.size();
			PALog.e("test", "size:" + size);
			
			// Iterates a copy so that stopped requests can be removed from the live list in the
			// same pass. Example: 3 tracked and 1 stopped gives size 3, 2 left, so progress rises
			// by 10.
			List<IMSyncDataRequestBase> dataRequest = (ArrayList<IMSyncDataRequestBase>)mRequestList.clone();
			for (IMSyncDataRequestBase request : dataRequest) {
				if (request.isStop) {
					mRequestList.remove(request);
				}
			}
			
			PALog.e("test", "request:" + mRequestList);
			if (mRequestList.isEmpty()) {
				isDisplay = false;
			}else {
				progress += (size - mRequestList.size()) * 10;
				PALog.e("test", "progress:" + progress);
			}
		}
	}
	
	public int getProgress(){
		PALog.e("test", "line progress:" + progress + " display:" + isDisplay);
		
		// Values above 100, and any read while display is off, both come back as 100.
		return isDisplay && (progress <= 100) ? progress : 100;
	}

	synchronized public void addRequest(IMSyncDataRequestBase request) {
		mRequestList.add(request);
	}
	
}
