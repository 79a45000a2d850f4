/*
 * Adds a progress callback, with a percent and current and maximum counts, to the begin-and-finish
 * request listener.
 */
package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;

public interface HttpProgressListener extends HttpListener {
	/**
	 * 设置进度
	 * @param currProgress
	 * @param maxProgress
	 */
	public void onProgress(HttpRequest httpRequest,float percent, long currProgress, long maxProgress);
}
