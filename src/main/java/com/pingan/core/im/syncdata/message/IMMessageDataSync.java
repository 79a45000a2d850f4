/*
 * Sends the four message sync calls as JSON POST requests: fetching offline and online messages,
 * and sending a receipt for each. Each public method asks the IMMessageParamInterface to build the
 * JSON body, adds a Content-Type header map and posts the request to a URL built from
 * configuration. It does this either through HttpBasicMethod's async call with a listener and
 * Handler, or through its blocking call that returns the HttpResponse. The default param builder
 * puts the current username from IMClientConfig into every body.
 */
package com.pingan.core.im.syncdata.message;

import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpData;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http消息信息同步
 * 
 */
public class IMMessageDataSync {
	public static final String KEY_HOST = "UserHost";

	/**
	 * 消息
	 */
	public static final String URL_HOST = PAConfig.getConfig(KEY_HOST);
	public static final String URL_PUBLIC_HOST = PAConfig
			.getConfig("PublicHost");
	/**
	 * Each URL is the UserHost value with a per-call path from PAConfig appended, computed once
	 * when the class loads, so later config changes do not reach it.
	 */
	public static final String URL_FETCH_OFFLINE_MESSAGE = URL_HOST
			+ PAConfig.getConfig("FetchOfflineMessage");// 获取离线消息
	public static final String URL_FETCH_ONLINE_MESSAGE = URL_HOST
			+ PAConfig.getConfig("FetchOnlineMessage");// 获取在线消息
	public static final String URL_OFFLINE_MSG_RECEIPT = URL_HOST
			+ PAConfig.getConfig("OfflineMsgReceipt");// 离线消息回执
	public static final String URL_ONLINE_MSG_RECEIPT = URL_HOST
			+ PAConfig.getConfig("OnlineMsgReceipt"); // 在线消息回执

	private HttpBasicMethod mHttpBasicMethod;
	private IMMessageParamInterface mParamMessage;

	/**
	 * The constructors let a caller supply the HTTP method and the JSON builder; the no-argument
	 * form takes both from their factories.
	 */
	public IMMessageDataSync() {
		this(HttpBasicMethod.Factory.create());
	}

	public IMMessageDataSync(HttpBasicMethod httpBasicMethod) {
		this(httpBasicMethod, IMMessageParamInterface.Factory.create());
	}

	public IMMessageDataSync(HttpBasicMethod httpBasicMethod,
			IMMessageParamInterface messageParam) {
		mHttpBasicMethod = httpBasicMethod;
		mParamMessage = messageParam;
	}

	/***** 基础配置 ***/
	private HashMap<String, Object> getHeadMap() {
		// A new map is built per request, so a change to one request's headers cannot leak into
		// another.
		HashMap<String, Object> headmap = new HashMap<String, Object>();
		headmap.put("Content-Type", "application/json");
		return headmap;
	}

	private void sendAsyncHttpRequest(String url,
			HashMap<String, Object> headmap, JSONObject param,
			HttpSimpleListener listener, Handler handle) {
		// Every request goes out as POST; the two numeric arguments are the same for all calls in
		// this class.
		mHttpBasicMethod.sendAsyncHttpRequest("POST", url, headmap, listener,
				100, 300, param, handle);
	}

	private HttpResponse sendSyncHttpRequest(String url,
			HashMap<String, Object> headmap, JSONObject param) {
		return mHttpBasicMethod.sendSyncHttpRequest("POST", url, headmap, 100,
				300, param);
	}

	/**** 获取离线消息 ***/
	public void fetchOfflineMessageASync(String msgcount,
			String receiptMsgRandom, boolean needAfterVersion,
			HttpSimpleListener listener, Handler handle) {
		// The async form returns at once; the result arrives through listener, and handle is
		// passed unchanged to HttpBasicMethod.
		JSONObject param = mParamMessage.createFetchOfflineMessage(msgcount, receiptMsgRandom, needAfterVersion);
		sendAsyncHttpRequest(URL_FETCH_OFFLINE_MESSAGE, getHeadMap(), param, listener, handle);
	}

	/**
	 * Blocks until HttpBasicMethod returns, and hands back its HttpResponse directly.
	 */
	public HttpResponse fetchOfflineMessageSync(String msgcount,
			String receiptMsgRandom, boolean needAfterVersion) {
		JSONObject param = mParamMessage.createFetchOfflineMessage(msgcount, receiptMsgRandom, needAfterVersion);
		return sendSyncHttpRequest(URL_FETCH_OFFLINE_MESSAGE, getHeadMap(), param);
	}

	/**** 获取在线消息 ***/
	public void fetchOnlineMessageASync(String msgcount,
			String receiptMsgRandom, HttpSimpleListener listener, Handler handle) {
		JSONObject param = mParamMessage.createFetchOnlineMessage(msgcount, receiptMsgRandom);
		sendAsyncHttpRequest(URL_FETCH_ONLINE_MESSAGE, getHeadMap(), param, listener, handle);
	}

	public HttpResponse fetchOnlineMessageSync(String msgcount,
			String receiptMsgRandom) {
		JSONObject param = mParamMessage.createFetchOnlineMessage(msgcount, receiptMsgRandom);
		return sendSyncHttpRequest(URL_FETCH_ONLINE_MESSAGE, getHeadMap(), param);
	}

	/*** 离线消息回执 */
	public void receiptOfflineMessageASync(String receiptmsgRandom,
			HttpSimpleListener listener, Handler handle) {
		// The receipt body carries only the username and, when non-empty, the receiptmsgRandom
		// value passed in.
		JSONObject param = mParamMessage.createOfflineMsgReceipt(receiptmsgRandom);
		sendAsyncHttpRequest(URL_OFFLINE_MSG_RECEIPT, getHeadMap(), param, listener, handle);

	}

	public HttpResponse receiptOfflineMessageSync(String receiptmsgRandom) {
		JSONObject param = mParamMessage.createOfflineMsgReceipt(receiptmsgRandom);
		return sendSyncHttpRequest(URL_OFFLINE_MSG_RECEIPT, getHeadMap(), param);
	}

	/*** 在线消息回执 */
	public void receiptOnlineMessageASync(String receiptmsgRandom,
			HttpSimpleListener listener, Handler handle) {
		JSONObject param = mParamMessage.createOnlineMsgReceipt(receiptmsgRandom);
		sendAsyncHttpRequest(URL_ONLINE_MSG_RECEIPT, getHeadMap(), param, listener, handle);

	}

	public HttpResponse receiptOnlineMessageSync(String receiptmsgRandom) {
		JSONObject param = mParamMessage.createOnlineMsgReceipt(receiptmsgRandom);
		return sendSyncHttpRequest(URL_ONLINE_MSG_RECEIPT, getHeadMap(), param);
	}

	/****** 对应传递的Json 数据的格式 *************/

	public static interface IMMessageParamInterface {
		/**
		 * 离线获取消息
		 * 
		 * @param msgcount
		 * @param key5
		 * @param needAfterVersion
		 */
		public JSONObject createFetchOfflineMessage(String msgcount, String key5, boolean needAfterVersion);

		/**
		 * 在线获取消息
		 * 
		 * @param msgcount
		 * @param key5
		 */
		public JSONObject createFetchOnlineMessage(String msgcount, String key5);

		/**
		 * 离线消息回执
		 * 
		 * @param key56
		 */
		public JSONObject createOfflineMsgReceipt(String key56);

		/**
		 * 在线消息回执
		 * 
		 * @param key56
		 */
		public JSONObject createOnlineMsgReceipt(String key56);

		/**
		 * Factory returns a new IMMessageParamImpl on each call, so instances share no state
		 * beyond the IMClientConfig singleton.
		 */
		public static class Factory {
			public static IMMessageParamInterface create() {
				return new IMMessageParamImpl();
			}

			public static class IMMessageParamImpl implements
					IMMessageParamInterface {
				private HttpData getHttpData() {
					return IMClientConfig.getInstance().getHttpData();
				}

				/**
				 * Reads the username from the shared IMClientConfig at build time, so each body
				 * reflects the login data current when the request is made.
				 */
				private void setLoginSeeion(JSONObject obj) throws JSONException {
					String username = getHttpData().getUsername();
					obj.put("username", username);
				}

				@Override
				public JSONObject createFetchOfflineMessage(String msgcount,
						String key5, boolean needAfterVersion) {
					JSONObject jsonobj = new JSONObject();
					try {
						setLoginSeeion(jsonobj);
						// The offline fetch body always sets these five fixed keys to the string
						// "0"; the online body sets none of them.
						jsonobj.put("k5", "0");
						jsonobj.put("k3", "0");
						jsonobj.put("k4", "0");
						jsonobj.put("k6", "0");
						jsonobj.put("k7", "0");
						// TextUtils.isEmpty is true for null or "", so the key is left out rather
						// than sent empty; for example, msgcount "20" adds limit "20", while null
						// adds nothing.
						if (!TextUtils.isEmpty(msgcount)) {
							jsonobj.put("limit", msgcount);
						}
						if (!TextUtils.isEmpty(key5)) {
							jsonobj.put("receiptmsgRandom", key5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return jsonobj;
				}

				@Override
				public JSONObject createFetchOnlineMessage(String msgcount,
						String key5) {
					JSONObject jsonobj = new JSONObject();
					try {
						setLoginSeeion(jsonobj);
						if (!TextUtils.isEmpty(msgcount)) {
							jsonobj.put("limit", msgcount);
						}
						if (!TextUtils.isEmpty(key5)) {
							jsonobj.put("receiptmsgRandom", key5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return jsonobj;
				}

				@Override
				public JSONObject createOfflineMsgReceipt(String key5) {
					// Builds the same body as the online receipt; only the URL the caller posts it
					// to differs.
					JSONObject jsonobj = new JSONObject();
					try {
						setLoginSeeion(jsonobj);
						if (!TextUtils.isEmpty(key5)) {
							jsonobj.put("receiptmsgRandom", key5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return jsonobj;
				}

				@Override
				public JSONObject createOnlineMsgReceipt(String key5) {
					JSONObject jsonobj = new JSONObject();
					try {
						setLoginSeeion(jsonobj);
						if (!TextUtils.isEmpty(key5)) {
							jsonobj.put("receiptmsgRandom", key5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return jsonobj;
				}
			}
		}
	}
}
