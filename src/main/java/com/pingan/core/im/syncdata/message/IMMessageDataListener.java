/*
 * Defines the callbacks a message sync process reports to as it starts a fetch, receives the HTTP
 * response, handles the parsed result and stops. The nested abstract adapter narrows these to
 * start and stop offline callbacks, and each of those gets the process's fetch status.
 */
package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.http.HttpResponse;

/**
 * 不同消息同步通道，需要处理不同的信息
 */
public interface IMMessageDataListener {
	void onStartFetchMessage(IMDataProcessBase messageDataProcess);

	HttpResponse onHttpFetchMessage(IMDataProcessBase messageDataProcess,
			HttpResponse response);

	boolean onHandleFetchMessage(IMDataProcessBase messageDataProcess,
			MessageReult messageResult);

	void onStopFetchMessage(IMDataProcessBase messageDataProcess);

	public abstract static class IMMessageOfflineListene implements
			IMMessageDataListener {

		abstract public void onStartFetchOfflineMessage(
				IMDataProcessBase.FetchMessageStatus fetchMessageStatus);

		abstract public void onStopFetchOfflineMessage(
				IMDataProcessBase.FetchMessageStatus fetchMessageStatus);

		@Override
		public void onStartFetchMessage(IMDataProcessBase messageDataProcess) {
			// Hands over only the process's status object, so subclasses see the fetch state
			// without the process itself.
			onStartFetchOfflineMessage(messageDataProcess.getfMsgStatus());
		}

		@Override
		public HttpResponse onHttpFetchMessage(
				IMDataProcessBase messageDataProcess, HttpResponse response) {
			// Returns null without reading the response.
			return null;
		}

		@Override
		public boolean onHandleFetchMessage(
				IMDataProcessBase messageDataProcess, MessageReult messageResult) {
			return false;
		}

		@Override
		public void onStopFetchMessage(IMDataProcessBase messageDataProcess) {
			onStopFetchOfflineMessage(messageDataProcess.getfMsgStatus());
		}
	}
}
