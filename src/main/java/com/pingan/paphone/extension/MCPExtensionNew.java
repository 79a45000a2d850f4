/*
 * Drives the lifecycle of a call-center extension over HTTP. getExtension requests an extension.
 * If the server queues the caller instead, the queue and ticket numbers are kept and
 * pollingExtension re-asks every 10 s until one is assigned; meanwhile getQueueInfo can report
 * queue position every 59 s. On success the returned SIP account, password, server, realm and port
 * are written to GlobalVarHolder, and tokenKey is kept for the heartbeat refresh, release,
 * connect-time upload and log calls. Results reach the caller only as messages on mcpHandler,
 * using the public what-codes and arg1 flags. Each operation keeps its own counter: some retry
 * after a 10 s sleep on a new thread, others only count.
 */
package com.pingan.paphone.extension;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pingan.paphone.GlobalConstants;
import com.pingan.paphone.extension.domain.ExtensionDateBean;
import com.pingan.paphone.extension.http.AsyncHttpResponseHandler;
import com.pingan.paphone.extension.http.RequestParams;
import com.pingan.paphone.utils.HttpUtils;
import com.pingan.pavideo.main.GlobalVarHolder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MCPExtensionNew {
	private static final String DYNAMICFLAG = "1";
	/**
	 * Never sent itself; createToken hashes it with the system id and an expiry time to build the
	 * per-request token for getQueueInfo.
	 */
	private static final String MCPTOKEN = "YOUR_MCP_TOKEN";// 生成排队查询token的密钥
	private static final String TAG = "shadowfaxghh";
	private static final String SYSTEMID = GlobalConstants.systemId;

	public static final int GET_EXTENSION_SUCCESS_NEW = 200;// 获取分机号成功
	/**
	 * Sent with arg1 1 when the caller was queued (ticket issued) and with arg1 0 when
	 * getExtension retries are used up.
	 */
	public static final int GET_EXTENSION_FAIL_NEW = 204;// 获取分机号失败
	/**
	 * Public, static and mutable, so it is shared by every instance; getExtension reads it each
	 * time it builds its request.
	 */
	public static String LOCATION = "1";// 定位城市
	// ==============================无分机排队=============================

	public static final int GET_QUEUEDEDEDAIL_OK_NEW = 241;// 成功: 更新提示排队数目
	/**
	 * Sent after the fourth consecutive queue-info failure, once the queue refresh timer has been
	 * stopped.
	 */
	public static final int GET_QUEUEDEDEDAIL_FAIL_NEW = 242;// 失败: 获取排队人数获取失败

	// ==============================无分机排队 End===================

	// ==============================轮询=============================
	public static final int POLLING_EXTENSION_GET_SUCCESS_NEW = 211;// 可用分机号获取成功
	/**
	 * Sent with arg1 0 each time the server says no extension is free yet, and with arg1 1 once
	 * polling has given up and the ticket is abandoned.
	 */
	public static final int POLLING_EXTENSION_GET_FAILED_NEW = 212;// 可用分机号获取失败
	// ==============================轮询=============================

	public static final int REFRESH_EXTENSION_GET_FAILED_NEW = 251;// 刷新分机号失败

	private Context mContext;
	/**
	 * Issued by the server with the extension; sent back with refresh, release, connect-time
	 * upload and log requests.
	 */
	public String tokenKey = "";// 秘钥
	private String extensionNumber = ""; // 分机号
	/**
	 * Replaced by every polling reply that is still waiting; a position of "0" is stored as "1".
	 */
	public String queueNoTemp;// 取号成功后的排队号
	private String ticketNoTemp;// 取号成功后的票号

	// 重试的次数
	public String releaseMSG = "";// 释放分机号消息
	private int getCount = 0;// 获取分机的重试次数
	private int releaseCount = 0;// 释放分机的重试次数
	private int refreshCount = 0;// 刷新分机的重试次数
	private int callDoCount = 0;// callDo请求重试的次数
	/**
	 * Smallest queue figure reported so far. pollingExtension seeds it and getQueueInfo uses it as
	 * a cap, so the displayed number never goes up.
	 */
	private Double tempCeil = 0.0;// 临时变量
	private String userId = ""; // 用户id
	private String serviceType = "";// 请求分机类型
	private String callDoURL = "";// call.do地址
	private String mcpUrl = "";// 获取分机地址
	private String releaseMcpUrl = "";// 释放分机地址
	private String refreshMcpUrl = "";// 刷新分机地址
	private String abandonedQueueUrl = "";// 放弃排队地址
	private String pollingExtensionUrl = "";// 轮询
	private String refreshQueueInfoUrl = "";// 刷新排队信息
	private Gson gson;
	private Handler mcpHandler = null;
	private int pollingCount = 0;
	private int abandonedCount = 0;
	private int getQueueInfoCount = 0;
	private Timer queueDetailTimer; // 定时更新排队人数
	private Timer pollingExtensionTimer;
	private Timer timeRefresh;

	private QueueDetailTask taskQueueDetail; // 获取排队信息
	private ExtensionRefreshTask taskRefresh; // 刷新分机
	private PollingExtensionTask pollingExtensionTask;

	private String mobile = "";

	private long expiryDate;
	/**
	 * Set to now plus ten minutes before each queue-info request, and sent alongside the token
	 * built from it.
	 */
	private long tempExpiryDate;
	private String tempTokenKey;
	private String channelId = "";

	/**
	 * URLs are copied from GlobalConstants here, so later changes to those constants do not reach
	 * an existing instance.
	 */
	public MCPExtensionNew(Context context, String userId, String channelId, String mobile, Handler mcpHandler)
	{
		mContext = context;
		this.userId = userId;
		this.mobile = mobile;
		this.mcpHandler = mcpHandler;
		this.serviceType = GlobalConstants.SERVICE_URL_TYPE;
		this.channelId = channelId;
		abandonedQueueUrl = GlobalConstants.Abandoned_Queue_Url;
		pollingExtensionUrl = GlobalConstants.Polling_Extension_Url;
		mcpUrl = GlobalConstants.MCP_URL;
		releaseMcpUrl = GlobalConstants.Release_Extension_Url;
		refreshMcpUrl = GlobalConstants.Refresh_Url;
		callDoURL = GlobalConstants.SAVE_VOICE_URL;
		refreshQueueInfoUrl = GlobalConstants.GET_QUEUE_INFO_URL;
	}

	/*************************** 有分机取号 ***************************************************/

	/**
	 * 获取分机号
	 */
	public void getExtension() {
		// Each retry re-enters here and rebuilds the same parameters; the reply is handled by
		// newResponseHandler.
		RequestParams params = new RequestParams();
		params.put("dynamicFlag", DYNAMICFLAG);
		params.put("systemId", SYSTEMID);
		params.put("location", LOCATION);
		params.put("channelId", channelId);
		// terminalID is only added when a device id is known.
		if (GlobalConstants.DEVICE_ID != null)
			params.put("terminalID", GlobalConstants.DEVICE_ID);
		params.put("userId", userId);
		params.put("mobile", mobile);

		Log.e(TAG, "MCPExtensionNew--->获取分机号");
		Log.e(TAG, "MCPExtensionNew--->" + params.toString());
		HttpUtils.getInstence(mContext).post(mcpUrl, params, newResponseHandler);
	}

	// 新的处理mcp获取分机返回
	AsyncHttpResponseHandler newResponseHandler = new AsyncHttpResponseHandler() {
		// Has three outcomes. Flag "S" stores the SIP credentials and reports success. Flag "F"
		// with both ticket and queue numbers means the caller was queued: no retry is started. Any
		// other reply, an empty body or an exception goes through getExtentionFailedHandle.
		public void onSuccess(String response) {
			Log.e(TAG, "MCPExtensionNew--->" + "获取分机号结果: " + response);
			try {
			gson = new Gson();
			ExtensionDateBean resultBean = gson.fromJson(response, ExtensionDateBean.class);
			if (resultBean == null || resultBean.data == null || resultBean.data.equals("null")
					|| resultBean.data.equals("")) {
				Log.e(TAG, "MCPExtensionNew--->" + "获取分机号-->数据解析失败");
				getExtentionFailedHandle();
			} else {
				if ("S".equals(resultBean.data.flag))// 成功
				{
					extensionNumber = resultBean.data.extensionInfo.extensionNumber;
					Log.e(TAG, "MCPExtensionNew--->" + "获取分机号成功,分机号：" + extensionNumber);
					GlobalVarHolder.account = extensionNumber;
					GlobalVarHolder.password = resultBean.data.extensionInfo.password;
					GlobalVarHolder.SBCIP = resultBean.data.systemInfo.sipServer;
					GlobalVarHolder.SBCDomain = resultBean.data.systemInfo.realm;
					// One particular realm value from the server is replaced by a fixed
					// alternative domain before the SIP layer uses it.
					if ("gcc-sip-stg-paic.com.cn".equals(GlobalVarHolder.SBCDomain)) {
						GlobalVarHolder.SBCDomain = "gcc-sip-stg.garnonia.com.cn";
					}
					GlobalVarHolder.SBCPort = resultBean.data.systemInfo.sipServerPort;
					tokenKey = resultBean.data.extensionInfo.tokenKey;
					// Resetting the counter gives a later getExtension call its full set of
					// retries again.
					getCount = 0;// 分机号获取成功后将重试次数清零
					// Sent only after every GlobalVarHolder field is filled, so the handler can
					// read them straight away.
					mcpHandler.sendEmptyMessage(GET_EXTENSION_SUCCESS_NEW); // 通知分机号获取成功
				} else if ("F".equals(resultBean.data.flag) && resultBean.ticketNo != null
						&& resultBean.queueNo != null) {
					Log.e(TAG, "MCPExtensionNew--->" + "获取分机号失败并且ticketNo!=null，进入轮询");
					queueNoTemp = resultBean.queueNo;
					ticketNoTemp = resultBean.ticketNo;

					// Queue and ticket numbers are stored before the message goes out, because
					// pollingExtension and abandonedQueue read them; getCount is left unchanged
					// here.
					Message m = mcpHandler.obtainMessage(GET_EXTENSION_FAIL_NEW);
					m.arg1 = 1;
					m.sendToTarget();

				} else {
					Log.e(TAG, "MCPExtensionNew--->" + "获取分机号失败");
					getExtentionFailedHandle();
				}
			}
			} catch (Exception e) {
				Log.e(TAG, "MCPExtensionNew--->" + "获取分机号异常: " + e.getMessage());
				getExtentionFailedHandle();
			}

		}

		// A transport failure is treated the same as an unusable reply.
		public void onFailure(Throwable e, String response) {
			Log.e(TAG, "MCPExtensionNew--->" + "获取分机号失败" + response);
			getExtentionFailedHandle();
		}
	};

	/**
	 * 获取分机失败时处理
	 */
	public void getExtentionFailedHandle() {
		// The counter goes up before the check, so the first three failures each schedule a retry
		// and the fourth sends the final failure. That makes at most four requests in a row.
		getCount++;
		Log.e(TAG, "MCPExtensionNew--->" + "获取分机号重试次数：" + getCount);
		if (getCount <= 3) {
			new Thread() {
				@Override
				public void run() {
					// The 10 s wait runs on a new thread so the thread that delivered the reply is
					// not blocked.
					SystemClock.sleep(10000);
					getExtension();
				}
			}.start();
		} else {
			Message m = mcpHandler.obtainMessage(GET_EXTENSION_FAIL_NEW);
			// arg1 0 tells the handler that retries are exhausted, unlike the queued case, which
			// uses arg1 1.
			m.arg1 = 0;
			m.sendToTarget();
		}
	}

	/*************************** 无分机取号 ***************************************************/

	/**
	 * 轮询可用分机
	 */
	public void pollingExtension() {
		// Sends the current queue and ticket numbers. A waiting reply replaces both, so the next
		// tick reports the newer ticket.
		RequestParams params = new RequestParams();
		params.put("queueNo", queueNoTemp);
		params.put("ticketNo", ticketNoTemp);
		params.put("channelId", channelId);

		Log.e(TAG, "MCPExtensionNew--->轮询分机号的参数");
		Log.e(TAG, "MCPExtensionNew--->" + params.toString());

		HttpUtils.getInstence(mContext).post(pollingExtensionUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					Log.e(TAG, "MCPExtensionNew--->pollingExtension-->轮询分机号结果: " + response);
					gson = new Gson();
					ExtensionDateBean resultBean = gson.fromJson(response, ExtensionDateBean.class);
					if (resultBean == null || resultBean.data == null || resultBean.data.equals("null")
							|| "".equals(resultBean.data)) {
						Log.e(TAG, "MCPExtensionNew--->pollingExtension-->数据解析失败");
						// Passing 1 lets unusable replies and network errors count toward ending
						// the polling.
						pollingFailedHandle(1);
					} else {

						// "F" in either flag is checked before "S", so a reply with flag "S" but
						// useAbleExtensionFlag "F" still counts as waiting. A reply matching
						// neither branch changes nothing, and the timer simply polls again.
						if ("F".equals(resultBean.data.flag) || "F".equals(resultBean.data.useAbleExtensionFlag))
						{
							queueNoTemp = resultBean.queueNo;
							ticketNoTemp = resultBean.ticketNo;
							// parseInt throws on a non-numeric position; the catch below then
							// counts a failure without ending polling.
							if (Integer.parseInt(queueNoTemp) == 0) {
								queueNoTemp = "1";
							}
							// Seeds the cap used by getQueueInfo. For example, queue number 5
							// means the first queue-info figure shown is at most 5.
							tempCeil = Double.parseDouble(queueNoTemp);

							// arg1 stays 0 here, which separates this ongoing-wait notice from the
							// terminal one sent by pollingFailedHandle.
							Message m = mcpHandler.obtainMessage(POLLING_EXTENSION_GET_FAILED_NEW);
							m.sendToTarget();
						} else if ("S".equals(resultBean.data.flag))// 轮询可用分机成功
						{
							extensionNumber = resultBean.data.extensionInfo.extensionNumber;
							Log.e(TAG, "MCPExtensionNew--->pollingExtension-->获取分机号成功,分机号：" + extensionNumber);
							GlobalVarHolder.account = extensionNumber;
							GlobalVarHolder.password = resultBean.data.extensionInfo.password;
							GlobalVarHolder.SBCIP = resultBean.data.systemInfo.sipServer;
							GlobalVarHolder.SBCDomain = resultBean.data.systemInfo.realm;
							if ("gcc-sip-stg-paic.com.cn".equals(GlobalVarHolder.SBCDomain)) {
								GlobalVarHolder.SBCDomain = "gcc-sip-stg.garnonia.com.cn";
							}
							GlobalVarHolder.SBCPort = resultBean.data.systemInfo.sipServerPort;
							tokenKey = resultBean.data.extensionInfo.tokenKey;

							// Resetting the counter means a later polling run starts from zero.
							pollingCount = 0;

							Message m = mcpHandler.obtainMessage(POLLING_EXTENSION_GET_SUCCESS_NEW);
							m.sendToTarget();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "MCPExtensionNew--->pollingExtension-->轮询分机号异常: " + e.getMessage());
					// Passing 0 still raises the counter but can never stop polling on its own.
					pollingFailedHandle(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String response) {
				Log.e(TAG, "MCPExtensionNew--->pollingExtension失败: " + response);
				Log.e(TAG, "MCPExtensionNew--->轮询分机号失败");
				pollingFailedHandle(1);
			}
		});
	}

	/**
	 * The counter is shared across failure kinds and only reset on success, and only an isEnd 1
	 * call can stop polling. For example, ten parse failures followed by an exception leave the
	 * count at 11 with polling still running; the next network failure makes it 12 and stops
	 * polling.
	 */
	public void pollingFailedHandle(int isEnd) {
		pollingCount++;
		Log.e(TAG, "MCPExtensionNew--->轮询分机号重试次数：" + pollingCount);
		if (isEnd == 1 && pollingCount > 10)
		{
			// The timer is stopped before the ticket is abandoned, so no new poll can run with the
			// ticket being given up.
			stopPollingExtention();
			abandonedQueue();
			Message m = mcpHandler.obtainMessage(POLLING_EXTENSION_GET_FAILED_NEW);
			// arg1 1 marks that polling has ended for good.
			m.arg1 = 1;
			m.sendToTarget();
		}
	}

	public void abandonedQueue() {
		// Without a ticket there is nothing to abandon, so no request is made.
		if (ticketNoTemp == null || "".equals(ticketNoTemp))
			return;
		RequestParams params = new RequestParams();
		params.put("ticketNo", ticketNoTemp);
		params.put("channelId", channelId);

		Log.e(TAG, "MCPExtensionNew--->abandonedQueue-->放弃排队的参数");
		Log.e(TAG, "MCPExtensionNew--->abandonedQueue参数:" + params.toString());

		HttpUtils.getInstence(mContext).post(abandonedQueueUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Clearing both numbers on responseCode "0" makes any later abandonedQueue
					// call return early.
					if ("0".equals(jsonObject.getString("responseCode"))) {
						queueNoTemp = "";
						ticketNoTemp = "";
						Log.e(TAG, "MCPExtensionNew--->abandonedQueue-->放弃排队成功");

					} else {
						Log.e(TAG, "MCPExtensionNew--->abandonedQueue-->放弃排队失败");
						abandonedQueueFailedHandle();
					}
				} catch (Exception e) {
					Log.e(TAG, "MCPExtensionNew--->abandonedQueue-->放弃排队失败");
					e.printStackTrace();
					abandonedQueueFailedHandle();
				}
			}

			@Override
			public void onFailure(Throwable error, String response) {
				Log.e(TAG, "MCPExtensionNew--->abandonedQueue--> : " + response);
				Log.e(TAG, "MCPExtensionNew--->abandonedQueue-->放弃排队失败");
				abandonedQueueFailedHandle();
			}
		});
	}

	/**
	 * Only counts and logs; the abandon request is not sent again from here.
	 */
	public void abandonedQueueFailedHandle() {
		abandonedCount++;
		Log.e(TAG, "MCPExtensionNew--->abandonedQueue-->放弃排队重试次数：" + abandonedCount);
	}

	/***************************** 分机刷新 *****************************************************/

	/**
	 * 分机刷新
	 */
	public void refreshByPost() {
		// Heartbeat that keeps the assigned extension; ExtensionRefreshTask calls it on each timer
		// tick.
		RequestParams params = new RequestParams();
		params.put("extensionNumber", extensionNumber);
		params.put("tokenKey", tokenKey);
		params.put("channelId", channelId);

		Log.e(TAG, "MCPExtensionNew--->refreshByPost参数：" + params.toString());

		HttpUtils.getInstence(mContext).post(refreshMcpUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				try {
					Log.e(TAG, "MCPExtensionNew--->refreshByPost->刷新分机--response -> " + response);
					gson = new Gson();
					ExtensionDateBean resultBean = gson.fromJson(response, ExtensionDateBean.class);
					if (resultBean != null) {
						// A "fail" status or an unparsable body counts as a failed refresh. Any
						// other status resets the counter, as long as data is present.
						if ("fail".equals(resultBean.status)) {
							refreshFailedHandle();
						} else {
							// If data is missing, this throws and the generic catch below counts a
							// failure.
							String flag = resultBean.data.flag;
							refreshCount = 0;// 刷新分机号成功后将重试次数清零
							Log.e(TAG, "MCPExtensionNew--->refreshByPost->刷新分机号成功--flag=" + flag);
							Log.e(TAG, "MCPExtensionNew--->refreshByPost---刷新分机号成功");
						}
					} else {
						refreshFailedHandle();
					}
				} catch (JsonSyntaxException e) {
					Log.e(TAG, "MCPExtensionNew--->refreshByPost->刷新分机号失败--json格式错误");
					e.printStackTrace();
					refreshFailedHandle();
				} catch (Exception e) {
					Log.e(TAG, "MCPExtensionNew--->refreshByPost->刷新分机号失败--Exception:" + e.getMessage());
					e.printStackTrace();
					refreshFailedHandle();
				}
			}

			@Override
			public void onFailure(Throwable error, String response) {
				super.onFailure(error, response);
				Log.e(TAG, "MCPExtensionNew--->刷新分机号失败原因：" + error.getMessage(), error);
				refreshFailedHandle();
			}
		});
	}

	/**
	 * Only counts; the next heartbeat tick acts as the retry.
	 */
	public void refreshFailedHandle() {
		refreshCount++;
		Log.e(TAG, "MCPExtensionNew--->refreshByPost->刷新分机号重试次数：" + refreshCount);
	}

	/**************************************** 释放分机号 ******************************************/

	/**
	 * 分机释放失败的处理
	 */
	public void releaseExtentionFailedHandle() {
		// Same pattern as getExtentionFailedHandle: up to three retries, each 10 s apart, and
		// after that only a log line. No message is sent to the handler.
		releaseCount++;
		Log.e(TAG, "MCPExtensionNew->releaseByPost释放分机号重试次数：" + releaseCount);
		if (releaseCount <= 3) {
			new Thread() {
				@Override
				public void run() {
					SystemClock.sleep(10000);
					releaseByPost();
				}
			}.start();
		} else {
			Log.e(TAG, "MCPExtensionNew->releaseByPost释放分机号失败");
		}
	}

	/**
	 * 分机释放
	 */

	public void releaseByPost() {
		Log.e(TAG, "MCPExtensionNew->releaseByPost释放分机号");
		// 释放分机号
		if (extensionNumber == null || tokenKey == null) {
			Log.e(TAG, "releaseByPost-->extensionNumber==null||tokenKey==null");
			// Without a handler no retry is scheduled.
			if (mcpHandler != null) {
				Log.e(TAG, "MCPExtensionNew->releaseByPost-->释放分机号--分机号为空 ");
				releaseExtentionFailedHandle();
			}
		} else {

			RequestParams params = new RequestParams();
			params.put("extensionNumber", extensionNumber);
			params.put("tokenKey", tokenKey);
			params.put("channelId", channelId);
			params.put("rlmsg", releaseMSG);

			Log.e(TAG, "MCPExtensionNew->releaseByPost->params:" + params.toString());
			HttpUtils.getInstence(mContext).post(releaseMcpUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String response) {
					super.onSuccess(statusCode, response);
					Log.e(TAG, "MCPExtensionNew->releaseByPost->response:" + response);
					try {
						gson = new Gson();
						ExtensionDateBean resultBean = gson.fromJson(response, ExtensionDateBean.class);
						// Only flag "S" counts as a successful release; anything else goes through
						// the delayed retry.
						if (resultBean != null && resultBean.data != null && "S".equals(resultBean.data.flag)) {
							releaseCount = 0;// 释放分机号成功后将重试次数清零
							Log.e(TAG, "MCPExtensionNew->释放分机号成功--response -> " + response);
							Log.e(TAG, "MCPExtensionNew->释放分机号--GET_EXTENSION_RELEASE_OK  ");
							Log.e(TAG, "MCPExtensionNew->释放分机号成功");
						} else {
							releaseExtentionFailedHandle();
						}
					} catch (JsonSyntaxException e1) {
						Log.e(TAG, "MCPExtensionNew->释放分机号--json格式错误 ");
						e1.printStackTrace();
						releaseExtentionFailedHandle();
					} catch (Exception e1) {
						Log.e(TAG, "MCPExtensionNew->释放分机号--->Exception--" + e1.getMessage());
						e1.printStackTrace();
						releaseExtentionFailedHandle();
					}

				}

				@Override
				public void onFailure(Throwable error, String response) {
					super.onFailure(error, response);
					Log.e(TAG, "MCPExtensionNew->释放分机号失败--response -> " + response);
					Log.e(TAG, error.getMessage(), error);
					releaseExtentionFailedHandle();
				}
			});
		}
	}

	/**
	 * Concatenates key, system id and expiry millis, digests the GBK bytes with SHA, and writes
	 * each byte as two lower-case hex digits. For example, byte 0x0A gives "a", padded to "0a",
	 * and byte -1 masked with 0xFF gives "ff".
	 */
	private static String createToken(String token, String systemID, long expiryDate)
			throws NoSuchAlgorithmException {
		String strVal = token + systemID + expiryDate;
		MessageDigest md = MessageDigest.getInstance("SHA");
		try {
			// If GBK is unsupported, the exception is only printed and the digest is taken over no
			// input.
			md.update(strVal.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteVal = md.digest();
		StringBuffer sb = new StringBuffer();
		int l = byteVal.length;
		for (int i = 0; i < l; i++) {
			String h = Integer.toHexString(byteVal[i] & 0xFF);
			if (h.length() == 1) {
				h = '0' + h;
			}
			sb.append(h);
		}
		return sb.toString();
	}

	/**
	 * Reports the call id together with this extension as caller and GlobalVarHolder.callTo as
	 * callee, with recording flag 1.
	 */
	public void callDo(final String callId) {
		RequestParams param = new RequestParams();
		param.put("callerNumber", extensionNumber);
		param.put("calleeNumber", GlobalVarHolder.callTo);
		param.put("recordFlag", "" + 1);
		param.put("systemId", SYSTEMID);
		param.put("callId", callId);

		Log.e(TAG, "MCPExtensionNew-->保存录音流水号--params=" + param.toString());

		HttpUtils.getInstence(mContext).post(callDoURL, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.e(TAG, "MCPExtensionNew-->call.do onSuccess");
			}

			@Override
			public void onFailure(Throwable error, String response) {
				Log.e(TAG, "MCPExtensionNew-->call.do onFailure: " + response);
				// The counter is per instance and is not reset in this class, so the three
				// immediate resends are shared by every callDo on this instance.
				callDoCount++;
				if (callDoCount <= 3) {
					// The resend happens at once, with no delay, from inside the failure callback.
					callDo(callId);
				} else {
					Log.e(TAG, "MCPExtensionNew-->calldo三次重试失败");
				}
				Log.e(TAG, error.getMessage(), error);
			}
		});
	}

	/**
	 * The counter is reset by each successful getQueueInfo, so only four failures in a row stop
	 * the refresh and notify the handler.
	 */
	public void getQueueInfoFailedHandle() {
		getQueueInfoCount++;
		Log.e(TAG, "MCPExtensionNew--->获取排队人数重试次数：" + getQueueInfoCount);
		if (getQueueInfoCount > 3) {
			stopQueueRefresh();
			Message msg = mcpHandler.obtainMessage(GET_QUEUEDEDEDAIL_FAIL_NEW);
			msg.sendToTarget();
		}
	}

	public void getQueueInfo() {

		// A fresh token valid for ten minutes is built for every request, so no expiry tracking is
		// needed between ticks.
		setTempTokenKey();

		RequestParams params = new RequestParams();
		params.put("callerNum", GlobalVarHolder.account);
		// The callee number in GlobalVarHolder.callTo is sent as the queue number.
		params.put("queueNo", GlobalVarHolder.callTo);
		params.put("systemId", SYSTEMID);
		params.put("expiryDate", String.valueOf(tempExpiryDate));
		params.put("tokenKey", tempTokenKey);

		Log.e(TAG, "MCPExtensionNew-->getQueueInfo--params=" + params.toString());

		HttpUtils.getInstence(mContext).post(refreshQueueInfoUrl, params, new AsyncHttpResponseHandler() {
			// Per-request default: 1 is used when no agent is online.
			private Double ceil = 1.0;

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "MCPExtensionNew--->获取排队人数--response -> " + content);
				try {
					gson = new Gson();
					ExtensionDateBean resultBean = gson.fromJson(content, ExtensionDateBean.class);
					if (resultBean == null) {
						Log.e(TAG, "MCPExtensionNew--->getQueueInfo-->Json数据解析失败！");
						getQueueInfoFailedHandle();
						return;
					}

					String message = resultBean.message;
					Log.e(TAG, "MCPExtensionNew--->getQueueInfo--->message=" + message);
					if (resultBean.data == null || resultBean.data.equals("null") || resultBean.data.equals("")) {
						Log.e(TAG, "MCPExtensionNew--->getQueueInfo-->Json数据--->data为空！");
						getQueueInfoFailedHandle();
						return;
					} else {
						Log.e(TAG, "MCPExtensionNew--->getQueueInfo--flag=" + resultBean.data.flag + "-msg="
								+ resultBean.data.message);
						Log.e(TAG, "MCPExtensionNew--->getQueueInfo---queueInfo="
								+ resultBean.data.queueInfo.toString());
					}

					String queuePosition = resultBean.data.queueInfo.queuePosition;
					// A missing or blank position, or a flag other than "S", counts as a failure.
					if (queuePosition == null || "".equals(queuePosition.trim()) || !"S".equals(resultBean.data.flag)) {
						getQueueInfoFailedHandle();
						return;
					}

					// Parsed before the counter reset, so a non-numeric waiting time counts as a
					// failure.
					int watingTime = Integer.parseInt(resultBean.data.queueInfo.watingTime);
					getQueueInfoCount = 0;
					double countQueue = Double.parseDouble(queuePosition);
					double agentOnline = Double.parseDouble(resultBean.data.queueInfo.agentOnline);

					// 排队人数除以在线座席数，向上取整；无在线座席时按1计
					if (agentOnline != 0)
						ceil = Math.ceil(countQueue / agentOnline);
					else
						ceil = 1.0;

					// The cap keeps the figure from rising. For example, 7 waiting with 3 agents
					// gives ceil(2.33) = 3; if tempCeil was 2, then 2 is shown and kept. A later
					// result of 1 lowers it to 1.
					if (tempCeil != 0.0) {
						ceil = ceil <= tempCeil ? ceil : tempCeil;
					}
					tempCeil = ceil;

					Message msg = mcpHandler.obtainMessage(GET_QUEUEDEDEDAIL_OK_NEW);
					msg.arg2 = watingTime;
					// The figure goes as a string in obj and the waiting time in arg2.
					msg.obj = "" + ceil.intValue();
					mcpHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					getQueueInfoFailedHandle();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "MCPExtensionNew--->--获取排队人数失败");
				Log.e(TAG, error.getMessage(), error);
				getQueueInfoFailedHandle();
			}
		});
	}

	// 定时刷新分机（心跳）
	public void startTimerRefresh() {
		// Stopping first ensures only one heartbeat timer runs. A cancelled Timer cannot be
		// rescheduled, so fresh timer and task objects are created below.
		stopTimerRefresh();
		Log.e(TAG, "MCPExtensionNew--->stopTimerRefresh--开始心跳");
		if (timeRefresh == null) {
			timeRefresh = new Timer();
		}
		if (taskRefresh == null)
			taskRefresh = new ExtensionRefreshTask();

		// The first refresh runs immediately, then repeats every occupiedInterval seconds.
		timeRefresh.scheduleAtFixedRate(taskRefresh, 0, GlobalConstants.occupiedInterval * 1000);
	}

	public void stopTimerRefresh() {
		Log.e(TAG, "MCPExtensionNew--->stopTimerRefresh--停止心跳");
		if (timeRefresh != null) {
			// Both timer and task are cancelled and nulled, so the start method must build new
			// ones.
			timeRefresh.cancel();
			timeRefresh = null;
		}
		if (taskRefresh != null) {
			taskRefresh.cancel();
			taskRefresh = null;
		}
	}

	class ExtensionRefreshTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, not the thread that started the timer.
			refreshByPost();
		}
	}

	// 轮询获取排队人数
	public void startQueueRefresh() {
		Log.e(TAG, "MCPExtensionNew--->startQueueRefresh-->开始刷新排队信息");
		stopQueueRefresh();
		if (queueDetailTimer == null) {
			queueDetailTimer = new Timer();
		}
		if (taskQueueDetail == null)
			taskQueueDetail = new QueueDetailTask();

		// The first query runs at once, then every 59 s until stopped by stopQueueRefresh or by
		// getQueueInfoFailedHandle.
		queueDetailTimer.scheduleAtFixedRate(taskQueueDetail, 0, 59000);
	}

	public void stopQueueRefresh() {
		Log.e(TAG, "MCPExtensionNew--->stopQueueRefresh-->停止刷新排队信息");
		if (queueDetailTimer != null) {
			queueDetailTimer.cancel();
			queueDetailTimer = null;
		}
		if (taskQueueDetail != null) {
			taskQueueDetail.cancel();
			taskQueueDetail = null;
		}
	}

	public void startPollingExtention() {
		Log.e(TAG, "MCPExtensionNew--->startPollingExtention");
		// Stopping first ensures at most one polling timer is active.
		stopPollingExtention();

		if (pollingExtensionTimer == null) {
			pollingExtensionTimer = new Timer();
		}

		if (pollingExtensionTask == null)
			pollingExtensionTask = new PollingExtensionTask();

		// Polls immediately, then every 10 s, until a success arrives or pollingFailedHandle stops
		// it.
		pollingExtensionTimer.scheduleAtFixedRate(pollingExtensionTask, 0, 10000);

	}

	public void stopPollingExtention() {
		Log.e(TAG, "MCPExtensionNew--->stopPollingExtention");
		if (pollingExtensionTimer != null) {
			pollingExtensionTimer.cancel();
			pollingExtensionTimer = null;
		}
		if (pollingExtensionTask != null) {
			pollingExtensionTask.cancel();
			pollingExtensionTask = null;
		}
	}

	class QueueDetailTask extends TimerTask {
		@Override
		public void run() {
			// Skips the tick if context or handler are missing, because getQueueInfo posts results
			// to the handler.
			if (mContext != null && mcpHandler != null)
				getQueueInfo();
		}
	}

	class PollingExtensionTask extends TimerTask {
		@Override
		public void run() {
			pollingExtension();
		}
	}

	/********************************* 通话时戳JSON *****************************************/

	/**
	 * 上传接通时间
	 */

	public void uploadConnectTime() {
		// Reports that the call was connected for this extension; the result is only logged and
		// nothing is retried.
		Log.e(TAG, "MCPExtensionNew->uploadConnectTime");

		RequestParams params = new RequestParams();
		params.put("extensionNumber", extensionNumber);// 分机号
		params.put("tokenKey", tokenKey);
		params.put("channelId", channelId);

		Log.e(TAG, "uploadConnectTime->uploadConnectTime->params:" + params.toString());

		HttpUtils.getInstence(mContext).post(GlobalConstants.Connected_Video_Flag_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						super.onSuccess(statusCode, response);
						try {
							Log.e(TAG, "MCPExtensionNew->uploadConnectTime--response -> " + response);
							JSONObject bean = new JSONObject(response);
							if (bean != null && "0".equals(bean.getString("responseCode"))) {
								Log.e(TAG, "MCPExtensionNew->uploadConnectTime--UPLOAD SUCCESS");
							} else {
								Log.e(TAG, "MCPExtensionNew->uploadConnectTime--UPLOAD FAIL");
							}

						} catch (JsonSyntaxException e1) {
							Log.e(TAG, "MCPExtensionNew->uploadConnectTime--json格式错误 ");
							e1.printStackTrace();
						} catch (Exception e1) {
							Log.e(TAG, "MCPExtensionNew->uploadConnectTime--->Exception--" + e1.getMessage());
							e1.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable e, String response) {
						super.onFailure(e, response);
						Log.e(TAG, "MCPExtensionNew->uploadConnectTime--response -> " + response);
						Log.e(TAG, e.getMessage(), e);
					}
				});
	}

	/********************************** app日志写入接口 ***********************************************/

	/**
	 * 记录操作日志
	 */

	public void openaccAddLog(String flowSN, String logType, String logName, String logMsg, String logData) {
		// Sends user, extension, token, channel and network type along with the caller's log
		// fields; the reply is only logged.
		Log.e(TAG, "MCPExtensionNew->oas_common_openacc_addLog");

		RequestParams params = new RequestParams();
		params.put("userId", userId);// 用户ID
		params.put("mobile", mobile);// 手机号
		params.put("extensionNumber", extensionNumber);// 分机号
		params.put("tokenKey", tokenKey);// token
		params.put("channelId", channelId);// 渠道号
		params.put("networksEnv", GlobalConstants.Network_Type);// 网络状态
		params.put("flowSn", flowSN);// 流水号
		params.put("logType", logType);// 日志类型
		params.put("logName", logName);// 日志名称
		params.put("logMsg", logMsg);// 日志消息
		params.put("logData", logData);// 日志数据

		Log.e(TAG, "oas_common_openacc_addLog->params:" + params.toString());

		HttpUtils.getInstence(mContext).post(GlobalConstants.Add_Log_Url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				Log.e(TAG, "MCPExtensionNew->oas_common_openacc_addLog--content -> " + response);
			}

			@Override
			public void onFailure(Throwable e, String response) {
				super.onFailure(e, response);
				Log.e(TAG, "MCPExtensionNew->oas_common_openacc_addLog--content -> " + response);
			}
		});
	}

	private void setTempTokenKey() {
		try {
			// The expiry is ten minutes (600000 ms) ahead and is sent with the request so the
			// server can check the token.
			tempExpiryDate = System.currentTimeMillis() + 600000;
			// If SHA is unavailable, tempTokenKey keeps its previous value, which is null before
			// the first success.
			tempTokenKey = createToken(MCPTOKEN, SYSTEMID, tempExpiryDate);
			Log.e(TAG, "MCPExtension----->getTokenKey--->tokenKey=" + tokenKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
}
