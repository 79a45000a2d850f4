/*
 * Lets a caller observe and steer a fetch run by IMDataProcessBase. It gets start and stop calls
 * around the batch loop, can replace each raw HTTP response, and can take over each parsed batch,
 * where returning true skips the built-in dispatch and saving. IMMessageOfflineListene supplies
 * pass-through defaults and reduces start and stop to the current fetch status.
 */
package com.pingan.paimkit.plugins.syncdata.message;

import com.pingan.core.im.http.HttpResponse;

public interface IMMessageDataListener {

	public void onStartFetchMessage(IMDataProcessBase messageDataProcess);

	public HttpResponse onHttpFetchMessage(IMDataProcessBase messageDataProcess, HttpResponse response);

	public boolean onHandleFetchMessage(IMDataProcessBase messageDataProcess, MessageReult result);

	public void onStopFetchMessage(IMDataProcessBase messageDataProcess);

	public static abstract class IMMessageOfflineListene implements IMMessageDataListener {
		@Override
		public void onStartFetchMessage(IMDataProcessBase messageDataProcess) {
			// fetchMessage sets START_MSG_STATUS before this call, so that is the status passed
			// here.
			onStartFetchOfflineMessage(messageDataProcess.getfMsgStatus());
		}

		@Override
		public HttpResponse onHttpFetchMessage(IMDataProcessBase messageDataProcess, HttpResponse response) {
			return null;
		}

		@Override
		public boolean onHandleFetchMessage(IMDataProcessBase messageDataProcess, MessageReult result) {
			return false;
		}

		@Override
		public void onStopFetchMessage(IMDataProcessBase messageDataProcess) {
			// The loop ends only after the status is set to STOP_MSG_STATUS or ERROR_MSG_STATUS,
			// so one of those is passed here.
			onStopFetchOfflineMessage(messageDataProcess.getfMsgStatus());
		}

		public abstract void onStartFetchOfflineMessage(IMDataProcessBase.FetchMessageStatus fMsgStatus);

		public abstract void onStopFetchOfflineMessage(IMDataProcessBase.FetchMessageStatus fMsgStatus);
	}

}
