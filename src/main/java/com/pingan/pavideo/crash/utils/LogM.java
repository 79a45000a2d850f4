/*
 * Passes each message straight to android.util.Log at debug, info or error level under the
 * caller's tag.
 */
package com.pingan.pavideo.crash.utils;

import android.util.Log;

/**
 * Log of the video SDK.
 */
public class LogM {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
