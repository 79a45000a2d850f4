package com.jalvirex.mobile.account_pa.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * The HTTP client of the photo uploads: 10 s to connect, 100 s for the answer.
 */
public class HttpUtil {

	public static HttpClient getHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 100000);
		return new DefaultHttpClient(params);
	}
}
