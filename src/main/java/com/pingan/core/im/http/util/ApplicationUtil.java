/*
 * Keeps the SDK version, OS release and device model in static fields that init fills. getAppInfo
 * joins them into a string of the form sdk(android;release;model). The class also reads the app's
 * version name from the package manager.
 */
package com.pingan.core.im.http.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pingan.core.im.log.PALog;

public class ApplicationUtil {
	private static final String TAG = "ApplicationUtil";
	public static String SDK_VERSION = null;
	public static String SYSTEM_VERSION_NAME = null;
	public static String SYSTEM_NAME = "android";
	public static String DEVICE_NAME = null;

	/**
	 * Must run before getAppInfo, or the unset fields print as null.
	 */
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

	/**
	 * 当前程序版本名，如 1.0.0；取不到时为空串
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 当前程序版本名，带 "V" 前缀
	 */
	public static String getAppVersionName(Context context) {
		String version = getAppVersion(context);
		// An empty version stays empty instead of becoming a bare V; 1.0.0 becomes V1.0.0.
		return version.length() == 0 ? version : "V" + version;
	}

}
