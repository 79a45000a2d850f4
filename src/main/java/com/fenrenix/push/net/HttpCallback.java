package com.fenrenix.push.net;

/**
 * onSuccess receives the response text, and onError receives i and the exception.
 */
public interface HttpCallback {
	/**
	 * 成功回调
	 * @param responseString
	 */
	void onSuccess(String responseString);
	/**
	 * 失败回调
	 * @param i
	 * @param e
	 */
	void onError(int i, Exception e); 
}
