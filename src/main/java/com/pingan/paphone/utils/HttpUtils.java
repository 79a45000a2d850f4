/*
 * Sends a call-record request to the configured server through one shared asynchronous HTTP client
 * and retries it when it fails. getInstence creates that client on its first call and hands back
 * the same one afterwards. fetchCallUuId builds the form parameters, posts them, and reads the
 * reply only to log its error code. The retry counter is a static field, so every call and every
 * retry shares it.
 */
package com.pingan.paphone.utils;

import android.content.Context;

import com.pingan.paphone.GlobalConstants;
import com.pingan.paphone.extension.http.AsyncHttpClient;
import com.pingan.paphone.extension.http.AsyncHttpResponseHandler;
import com.pingan.paphone.extension.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	private static final String TAG = "HttpUtils";
	private static AsyncHttpClient mRequestQueue;

	/**
	 * The context is not used here: it only returns the static client, creating it on the first
	 * call.
	 */
	public static AsyncHttpClient getInstence(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = new AsyncHttpClient();
		}
		return mRequestQueue;
	}

	/**
	 * Shared retry counter: a success sets it back to 0, and each failure that triggers a retry
	 * raises it by one.
	 */
	static int callIdCount = 0;

	public static void fetchCallUuId(final Context mContext, String flowSN, String tokenKey, String channelId) {
		if (mRequestQueue == null) {
			mRequestQueue = getInstence(mContext);
		}
		LogM.d(TAG, " fetchCallUuId start -- user_id=" + GlobalConstants.user_id);
		RequestParams params = new RequestParams();
		try {
			params.put("funcNo", "700010");
			params.put("user_id", GlobalConstants.user_id);
			params.put("flow_sn", flowSN);
			params.put("token_key", tokenKey);
			params.put("channel_id", channelId);
			LogM.d(TAG, "fetchCallUuId---params=" + params.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRequestQueue.post(GlobalConstants.serverPath, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Resetting the counter here gives the next failure a full set of retries.
				callIdCount = 0;
				try {
					JSONObject json_o = new JSONObject(content);
					// getString throws JSONException if error_no is missing; the value is only
					// logged and nothing else acts on it.
					String error_no = json_o.getString("error_no");
					LogM.d(TAG, "error_no=" + error_no);
				} catch (JSONException e) {
					LogM.d(TAG, "fetchCallUuId-->呼叫号ee保存-->结果json解析失败。");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The counter goes 0→1 … 5→6 across six retries, so a seventh straight failure,
				// seen with the counter at 6, stops the loop. Each retry posts again with the same
				// arguments.
				if (callIdCount <= 5) {
					callIdCount++;
					LogM.e(TAG, "fetchCallUuId---呼叫号保存重试 callIdCount=" + callIdCount);
					fetchCallUuId(mContext, flowSN, tokenKey, channelId);
				} else {
					LogM.e(TAG, "fetchCallUuId---呼叫号保存重试5次均失败。");
				}
			}
		});
	}
}
