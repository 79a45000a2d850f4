package com.pingan.pazq.analytics;

import analytics.pazq.pingan.AnalyticsCore;

import android.content.Context;

import java.util.Map;

/**
 * Static facade over the single AnalyticsCore instance taken when the class loads; it holds no
 * state of its own and only forwards calls.
 */
public class AnalyticsAgent {
	private static final AnalyticsCore core = AnalyticsCore.getInstance();

	/**
	 * 添加全局kv到session中
	 * 
	 * @param key
	 * @param value
	 */
	public static void addGlobalKV(String key, String value) {
		core.addGlobalKV(key, value);
	}

	/**
	 * 普通计点事件
	 * 
	 * @param context
	 * @param eventId
	 *            事件的EventID，用来区分不同事件
	 */
	public static void onEvent(Context context, String eventId) {
		// Shorter overloads pass null for any omitted label or key-value map and end in the
		// four-argument form.
		onEvent(context, eventId, null);
	}

	/**
	 * 普通计点事件
	 * 
	 * @param ctx
	 * @param eventId
	 *            事件的EventID，用来区分不同事件
	 * @param mLabel
	 *            事件描述
	 */
	public static void onEvent(Context ctx, String eventId, String mLabel) {
		onEvent(ctx, eventId, mLabel, null);
	}

	/**
	 * 普通计点事件
	 * 
	 * @param ctx
	 * @param eventId
	 *            事件的EventID，用来区分不同事件
	 * @param label
	 *            事件描述
	 * @param kvList
	 *            key-value形式的参数列表
	 */
	public static void onEvent(Context ctx, String eventId, String label,
			Map kvList) {
		// A plain event is recorded as a duration event with a duration of 0 ms. onEvent and
		// onEventDuration therefore reach the core through one path.
		onEventDuration(ctx, eventId, label, kvList, 0L);
	}

	/**
	 * 计点事件开始
	 * 
	 * @param ctx
	 * @param eventId
	 *            事件的EventID，用来区分不同事件
	 */
	public static void onEventBegin(Context ctx, String eventId) {
		// Begin and end are forwarded as separate calls with the same eventId. Matching a begin
		// with its end is left to the core.
		onEventBegin(ctx, eventId, null);
	}

	/**
	 * 计点事件开始
	 * 
	 * @param ctx
	 * @param eventId
	 *            事件的EventID，用来区分不同事件
	 * @param mLabel
	 *            事件描述
	 */
	public static void onEventBegin(Context ctx, String eventId, String mLabel) {
		onEventBegin(ctx, eventId, mLabel, null);
	}

	/**
	 * 计点事件开始
	 * 
	 * @param ctx
	 * @param eventId
	 *            事件的EventID，用来区分不同事件
	 * @param label
	 *            事件描述
	 * @param kvList
	 *            参数列表
	 */
	public static void onEventBegin(Context ctx, String eventId, String label,
			Map kvList) {
		core.onEventBegin(ctx, eventId, label, kvList);
	}

	/**
	 * 事件处理耗时
	 * 
	 * @param ctx
	 * @param eventId
	 *            事件的EventID，用来区分不同事件
	 * @param label
	 *            事件描述，没有的话，传null
	 * @param kvList
	 *            事件参数列表，没有的话，传null
	 * @param durationTime
	 *            动作处理耗时,单位ms
	 */
	public static void onEventDuration(Context ctx, String eventId,
			String label, Map kvList, long durationTime) {
		// durationTime is passed on unchanged in milliseconds. No range or sign check is made
		// here.
		core.onEventDuration(ctx, eventId, label, kvList, durationTime);
	}

	/**
	 * 计点事件结束
	 * 
	 * @param ctx
	 * @param eventId
	 *            事件的EventID，用来区分不同事件
	 */
	public static void onEventEnd(Context ctx, String eventId) {
		onEventEnd(ctx, eventId, null);
	}

	/**
	 * 计点事件结束
	 * 
	 * @param ctx
	 * @param eventId
	 *            事件的EventID，用来区分不同事件
	 * @param label
	 *            事件描述
	 */
	public static void onEventEnd(Context ctx, String eventId, String label) {
		onEventEnd(ctx, eventId, label, null);
	}

	/**
	 * 计点事件结束
	 * 
	 * @param ctx
	 * @param eventId
	 *            事件的EventID，用来区分不同事件
	 * @param label
	 *            事件描述
	 * @param kvList
	 *            参数列表
	 */
	public static void onEventEnd(Context ctx, String eventId, String label,
			Map kvList) {
		core.onEventEnd(ctx, eventId, label, kvList);
	}

	// 页面开始事件
	public static void onPageBegin(Context ctx, String pageName) {
		// The map defaults to null. Page begin, duration and end each forward directly to the
		// core, which does any pairing by pageName.
		onPageBegin(ctx, pageName, null);
	}

	// 页面开始事件
	public static void onPageBegin(Context ctx, String pageName,
			Map kvlist) {
		core.onPageBegin(ctx, pageName, kvlist);
	}

	// 页面耗时
	public static void onPageDuration(Context ctx, String pageName,
			long durationTime) {
		// Page duration in milliseconds, forwarded with a null map when none is given.
		onPageDuration(ctx, pageName, null, durationTime);
	}

	// 页面耗时
	public static void onPageDuration(Context ctx, String pageName,
			Map kvList, long durationTime) {
		core.onPageDuration(ctx, pageName, kvList, durationTime);
	}

	// 页面结束事件
	public static void onPageEnd(Context ctx, String pageName) {
		onPageEnd(ctx, pageName, null);
	}

	// 页面结束事件
	public static void onPageEnd(Context ctx, String pageName,
			Map kvList) {
		core.onPageEnd(ctx, pageName, kvList);
	}

	/**
	 * 此方法必须在Activity的onPause方法中调用。
	 * 
	 * @param ctx
	 *            能提供当前的包名和页面名，不能为null
	 */
	public static void onPause(Context ctx) {
		core.onPause(ctx);
	}

	/**
	 * 此方法必须在Activity的onResume方法中调用。
	 * 
	 * @param ctx
	 *            能提供当前的包名和页面名，不能为null
	 */
	public static void onResume(Context ctx) {
		core.onResume(ctx);
	}

	/**
	 * 从session中删除全局kv
	 * 
	 * @param key
	 */
	public static void removeGlobalKV(String key) {
		core.removeGlobalKV(key);
	}

	/**
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	public static void setLocation(double longitude, double latitude) {
		core.setLocation(longitude, latitude);
	}

	/**
	 * 设置日志发送地址
	 * 
	 * @param url
	 */
	public static void setReportURL(String url) {
		core.setReportURL(url);
	}

}
