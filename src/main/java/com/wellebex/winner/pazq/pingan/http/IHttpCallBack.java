/*
 * Callback pair fired when a request starts and when its response returns.
 */
package com.wellebex.winner.pazq.pingan.http;

public interface IHttpCallBack {
	
	/**
	 * 开始发送数据
	 */
	void onHttpRequest();
	
	/**
	 * 请求回来
	 */
	void onHttpResponse();
}
