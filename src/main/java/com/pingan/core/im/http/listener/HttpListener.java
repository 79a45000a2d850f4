package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;

/**
 * 
 * <p>
 * desc: 简单的网络请求监听器
 * </p>
 *
 */
public interface HttpListener extends HttpSimpleListener {

	/**
	 * 开始
	 */
	public void onHttpBegin(HttpRequest request);
}
