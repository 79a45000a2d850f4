/*
 * Offline variant of IMDataProcessBase: its fetch and receipt hooks call the offline endpoints
 * through its own IMMessageDataSync, built with the default HTTP method and JSON builder.
 */
package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.http.HttpResponse;

/**
 * 离线下载消息
 *
 *
 */
public class IMOfflineMessageDataProcess extends IMDataProcessBase {
	private IMMessageDataSync messageDataSync;

	public IMOfflineMessageDataProcess() {
		messageDataSync = new IMMessageDataSync();
	}

	/**
	 * 离线消息同步
	 */
	@Override
	protected HttpResponse fetcheMessageSync(String msgcount,
			String receiptMsgRandom) {
		// needAfterVersion is always true on this path.
		return messageDataSync.fetchOfflineMessageSync(msgcount,
				receiptMsgRandom, true);
	}
	
	@Override
	protected HttpResponse receiptMessage(String receiptRandom) {
		return messageDataSync.receiptOfflineMessageSync(receiptRandom);
	}
}
