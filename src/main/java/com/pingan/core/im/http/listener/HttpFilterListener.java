package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

/**
 * 
 * <p>
 * desc:HTTP请求过滤回调函数
 * </p>
 *
 */
public interface HttpFilterListener {
	/**
	 * 请求去重，如果相同则直接回调结果
	 * 
	 * @param reqTask
	 * @param response
	 * @return 是否重复，true表示重复，false表示不重复
	 */
	public boolean onRepeatFilter(HttpRequest reqTask, HttpResponse response);

	/**
	 * 开始请求
	 * 
	 * @param reqTask
	 */
	public void onBeginFilter(HttpRequest reqTask);

	/**
	 * 结束请求
	 * 
	 * @param reqTask
	 */
	public void onFinishFilter(HttpRequest reqTask);
}
