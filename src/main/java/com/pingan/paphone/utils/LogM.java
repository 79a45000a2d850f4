package com.pingan.paphone.utils;

import android.util.Log;

/**
 * Log of the account-opening and video-call SDK, under one tag when none is given.
 */
public class LogM {
	private static final String TAG = "paphone";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
