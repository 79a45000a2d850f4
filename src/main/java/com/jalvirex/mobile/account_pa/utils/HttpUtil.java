package com.jalvirex.mobile.account_pa.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

/**
 * The HTTP client of the photo uploads.
 */
public class HttpUtil {

	public static HttpClient getHttpClient() {
		RequestConfig timeouts = RequestConfig.custom().setConnectTimeout(10000).setSocketTimeout(100000).build();
		return HttpClients.custom().setDefaultRequestConfig(timeouts).build();
	}
}
