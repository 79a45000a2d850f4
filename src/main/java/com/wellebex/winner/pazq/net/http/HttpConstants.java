/*
 * Shared constants: lower-case HTTP cache header names and the log tag that FileHttpUtils writes
 * its debug output under.
 */
package com.wellebex.winner.pazq.net.http;

/**
 * 处理http请求的头域信息中的常量
 * 
 */
public class HttpConstants {

	// 关于http 缓存的相关的头域信息
	public static final String CACHE_CONTROL = "cache-control";
	public static final String EXPIRES = "expires";

	public static final String LOG_TAG = "ane http";

}
