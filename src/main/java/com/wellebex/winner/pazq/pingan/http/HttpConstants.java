/*
 * Shared string keys: a log tag plus the cache-control and expires header names.
 */
package com.wellebex.winner.pazq.pingan.http;

public class HttpConstants {

	// log标签
	public static final String LOG_TAG = "ane http";
	// cache key
	public static final String CACHE_CONTROL = "cache-control";
	public static final String EXPIRES = "expires";

}
