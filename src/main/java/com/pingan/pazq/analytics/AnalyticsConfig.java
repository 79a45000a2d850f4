/*
 * Holds the SDK's settings as static fields shared across the process: report policy, report
 * interval, heartbeat interval, crash catching, Activity page counting and the appKey, channel and
 * device identifiers. Each identifier getter falls back to a value read from app or device info
 * when nothing was set, then caches it. The matching setter ignores empty input. setReportInterval
 * clamps its value to the allowed range; the other setters store what they get.
 */
package com.pingan.pazq.analytics;

import analytics.pazq.pingan.util.DeviceInfoUtil;
import analytics.pazq.pingan.util.LogUtil;
import analytics.pazq.pingan.util.AppInfoUtil;

import android.content.Context;
import android.text.TextUtils;

/**
 * 统计SDK的全局配置。
 */
public class AnalyticsConfig {
	/**
	 * The default policy is INTERVAL; see reportPolicy below.
	 */
	public static enum ReportPolicy {
		REALTIME, BATCH, INTERVAL;
	}

	/**
	 * 设置调试模式
	 * 
	 * @param mDebugEnable
	 */
	public static void enableLog(boolean mDebugEnable) {
		// The setters below log through LogUtil, so this flag decides whether those messages
		// appear.
		LogUtil.setLogEnabled(mDebugEnable);
	}

	/**
	 * Stays null until setAppkey stores a non-empty key or getAppKey caches one read from app
	 * info.
	 */
	private static String appKey;

	private static String channelId;

	private static String deviceId;

	/**
	 * 自动发送间隔的最小值
	 */
	private static final long SESSION_EXPIRTED_MINI_INTERVAL = 90 * 1000;

	/**
	 * 自动发送间隔的最大值
	 */
	private static final long SESSION_EXPIRTED_MAX_INTERVAL = 24 * 60 * 60
			* 1000;

	/**
	 * 30 * 1000 = 30000 ms; unlike reportInterval, the setter applies no range to this value.
	 */
	private static long sessionHeartbeatIntervalMills = 30 * 1000; // 默认30秒心跳一次

	private static ReportPolicy reportPolicy = ReportPolicy.INTERVAL;

	/**
	 * 自动发送间隔(Milliseconds).
	 * 
	 * @default 90 * 1000ms
	 */
	private static long reportInterval = 90 * 1000;

	/**
	 * 是否捕获应用程序产生的crash错误信息，默认可以捕获
	 */
	private static boolean catchUnCaughtException = true;

	/**
	 * 默认不统计Activity页面，如果有需要统计，可以通过调用此方法统计
	 */
	private static boolean activityPageCount = false;

	/**
	 * 获取应用的AppKey，未主动设置时从应用信息中读取。
	 * 
	 * @param context
	 * @return 应用的AppKey
	 */

	public static String getAppKey(Context context) {
		// TextUtils.isEmpty treats null and "" alike, so the lookup runs until a non-empty key is
		// cached; if AppInfoUtil returns empty, it runs again on every call.
		if (TextUtils.isEmpty(appKey)) { // 未设置时从应用信息中读取appkey
			appKey = AppInfoUtil.getAppKey(context);
		}
		return appKey;
	}

	/**
	 * The name is spelled this way in the code; it returns the flag that setCatchUnCaughtException
	 * sets.
	 */
	public static boolean getCautchUnCaughtException() {
		return catchUnCaughtException;
	}

	public static String getChannelID(Context context) {
		// Same lazy pattern as getAppKey: an explicit setChannelID value wins, otherwise the
		// app-info value is cached on first use.
		if (TextUtils.isEmpty(channelId)) { // 如果在此之前没有程序调用设置setChannelID，从应用信息中读取channelID
			channelId = AppInfoUtil.getChannelId(context);
		}
		return channelId;
	}

	public static String getDeviceID(Context context) {
		if (TextUtils.isEmpty(deviceId)) { // 如果在此之前没有程序调用设置setDeviceID，从设备信息中获取
			deviceId = DeviceInfoUtil.getDeviceId(context);
		}
		return deviceId;
	}

	public static long getReportInterval() {
		return reportInterval;
	}

	public static ReportPolicy getReportPolicy() {
		return reportPolicy;
	}

	public static long getSessionHeartbeatIntervalMills() {
		return sessionHeartbeatIntervalMills;
	}

	public static boolean isActivityPageCount() {
		return activityPageCount;
	}

	/**
	 * 设置是否统计Activity页面
	 * 
	 * @param activityPageCount
	 *            default false
	 */
	public static void setActivityPageCount(boolean activityPageCount) {
		AnalyticsConfig.activityPageCount = activityPageCount;
	}

	/**
	 * 从程序中指定统计数据要发送到的AppKey.
	 * 
	 * @param appKey
	 */
	public static void setAppkey(String appKey) {
		LogUtil.log("Setting AppKey: " + appKey);
		// Null or empty input leaves the previous key, so a key once set cannot be cleared through
		// this method.
		if (!TextUtils.isEmpty(appKey)) {
			AnalyticsConfig.appKey = appKey;
		}
	}

	/**
	 * 设置是否捕获应用程序产生的crash错误信息，默认可以捕获
	 * 
	 * @param catchUnCaughtException
	 */
	public static void setCatchUnCaughtException(boolean catchUnCaughtException) {
		AnalyticsConfig.catchUnCaughtException = catchUnCaughtException;
	}

	/**
	 * 设置channelID
	 * 
	 * @param channelId
	 *            渠道
	 */
	public static void setChannelID(String channelId) {
		LogUtil.log("Setting ChannelID: " + channelId);
		if (!TextUtils.isEmpty(channelId)) {
			AnalyticsConfig.channelId = channelId;
		}
	}

	/**
	 * 设置DeviceID
	 * 
	 * @param deviceId
	 */
	public static void setDeviceID(String deviceId) {
		LogUtil.log("Setting DeviceID: " + deviceId);
		if (!TextUtils.isEmpty(deviceId)) {
			AnalyticsConfig.deviceId = deviceId;
		}
	}

	/**
	 * 设置自动发送的间隔时间(Milliseconds).
	 * 
	 * @param reportInterval
	 *            取值范围[90 * 1000, 24 * 60 * 60 * 1000] 默认90秒.
	 */
	public static void setReportInterval(long reportInterval) {
		// The value is stored first and then clamped, so for example 60000 becomes 90000 and
		// 100000000 becomes 86400000 (24 * 60 * 60 * 1000).
		LogUtil.log("Setting report interval: " + reportInterval);
		AnalyticsConfig.reportInterval = reportInterval;
		if (AnalyticsConfig.reportInterval < SESSION_EXPIRTED_MINI_INTERVAL) {
			AnalyticsConfig.reportInterval = SESSION_EXPIRTED_MINI_INTERVAL;
		} else if (AnalyticsConfig.reportInterval > SESSION_EXPIRTED_MAX_INTERVAL) {
			AnalyticsConfig.reportInterval = SESSION_EXPIRTED_MAX_INTERVAL;
		}
	}

	/**
	 * 设置reportPolicy
	 * 
	 * @param reportPolicy
	 */
	public static void setReportPolicy(ReportPolicy reportPolicy) {
		// A null policy throws NullPointerException on toString() before the field changes.
		LogUtil.log("Setting report policy: " + reportPolicy.toString());
		AnalyticsConfig.reportPolicy = reportPolicy;
	}

	public static void setSessionHeartbeatIntervalMills(
			long sessionHeartbeatIntervalMills) {
		LogUtil.log("Setting session heartbeat interval: "
				+ sessionHeartbeatIntervalMills);
		// Stored as given; zero or negative values are not rejected.
		AnalyticsConfig.sessionHeartbeatIntervalMills = sessionHeartbeatIntervalMills;
	}
}
