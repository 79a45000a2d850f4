/*
 * Online variant of IMDataProcessBase: its fetch and receipt hooks call the online endpoints
 * through its own default IMMessageDataSync, which takes no version flag.
 */
package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.http.HttpResponse;

/**
 *在线下载消息
 *
 *
 */
public class IMOnlineMessageDataProcess extends IMDataProcessBase {
	private IMMessageDataSync messageDataSync;

	public IMOnlineMessageDataProcess() {
		messageDataSync = new IMMessageDataSync();
	}
	/**
	 * 在线消息同步
	 */
	@Override
	protected HttpResponse fetcheMessageSync(String msgcount,
			String receiptMsgRandom) {
		// msgcount and receiptMsgRandom pass through unchanged; the JSON builder drops empty
		// values.
		return messageDataSync.fetchOnlineMessageSync(msgcount,
				receiptMsgRandom);
	}

	/**
	 * 在线消息回执
	 */
	@Override
	protected HttpResponse receiptMessage(String receiptRandom) {
		return messageDataSync.receiptOnlineMessageSync(receiptRandom);
	}
}
