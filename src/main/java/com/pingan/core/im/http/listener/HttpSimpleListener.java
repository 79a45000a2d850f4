package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpResponse;

/**
 * 
 * <p>
 * desc: 简单的网络请求监听器
 * </p>
 *
 */
public interface HttpSimpleListener {

	/**
	 * 结束
	 * @param response
	 */
	public void onHttpFinish(HttpResponse response);
	
}
