/*
 * Forwards page and event tracking to AnalyticsAgent. Page begin and end are keyed by the
 * activity's simple class name, and the onEvent overloads pass the id, label, optional parameters
 * and optional duration through unchanged.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.content.Context;

import com.pingan.pazq.analytics.AnalyticsAgent;

import java.util.Map;

/**
 * 统计埋点：页面进出和事件，交给统计SDK
 */
public class EventTracker {

    /**
     * 页面开始显示，页面名为界面类名
     */
    public static void onPageStart(Activity activity) {
        // Start and end must be paired for the same activity, since both derive the page name from
        // getSimpleName; activities in different packages with the same simple name share one page
        // name.
        AnalyticsAgent.onPageBegin(activity, activity.getClass().getSimpleName());
    }

    /**
     * 页面结束显示
     */
    public static void onPageEnd(Activity activity) {
        AnalyticsAgent.onPageEnd(activity, activity.getClass().getSimpleName());
    }

    /**
     * 事件
     *
     * @param eventId 事件id
     * @param label   事件标签（所在页面或位置）
     */
    public static void onEvent(Context context, String eventId, String label) {
        AnalyticsAgent.onEvent(context, eventId, label);
    }

    /**
     * 带参数的事件
     */
    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        AnalyticsAgent.onEvent(context, eventId, label, params);
    }

    /**
     * 带耗时（毫秒）的事件
     */
    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params, long durationMillis) {
        // The duration overload goes to onEventDuration rather than onEvent.
        AnalyticsAgent.onEventDuration(context, eventId, label, params, durationMillis);
    }
}
