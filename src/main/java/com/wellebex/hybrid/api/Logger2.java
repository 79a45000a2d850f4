package com.wellebex.hybrid.api;

import android.util.Log;

/**
 * Log of the hybrid framework; info takes a format with arguments.
 */
public class Logger2 {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String format, Object... args) {
		Log.i(tag, args.length == 0 ? format : String.format(format, args));
	}
}
