package com.pingan.core.im.http.util;

import android.content.Context;
import android.os.Build;

import com.pingan.core.im.log.PALog;

public class ApplicationUtil {
	private static final String TAG = "ApplicationUtil";
	public static String SDK_VERSION = null;
	public static String SYSTEM_VERSION_NAME = null;
	public static String SYSTEM_NAME = "android";
	public static String DEVICE_NAME = null;

	public static void init(Context context, String sdkVersion) {
		SDK_VERSION = sdkVersion;
		SYSTEM_VERSION_NAME = getSystemVersionName();
		DEVICE_NAME = getDeviceName();

		PALog.v(TAG, "应用信息:" + getAppInfo());
	}

	public static String getAppInfo() {
		return SDK_VERSION + "(" + SYSTEM_NAME + ";" + SYSTEM_VERSION_NAME
				+ ";" + DEVICE_NAME + ")";
	}

	public static String getSystemVersionName() {
		StringBuffer buffer = new StringBuffer("");
		buffer.append(Build.VERSION.RELEASE);
		return buffer.toString();
	}

	public static String getDeviceName() {
		StringBuffer buffer = new StringBuffer("");
		buffer.append(Build.MODEL);
		return buffer.toString();
	}

}
