package com.pingan.core.im.http.listener;

import java.net.HttpURLConnection;

/**
 * 
 * <p>
 * desc: 写入参数的回调函数
 * </p>
 *
 */
public interface HttpWriteParamCallback {
	 /**
	 * 写入参数
	 * 
	 * @param httpURLConnection
	 * @throws Exception
	 */
	public void writeParam(HttpURLConnection httpURLConnection) throws Exception;

}
