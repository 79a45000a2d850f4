/*
 * The backend contract HFStatistics drives: setup with the application context, a crash-report
 * toggle, and event reporting.
 */
package com.garnonia.hyperion.core.hfstatistics;

import android.content.Context;

import java.util.Map;

/**
 * HFStatistics 交给它上报的统计后台
 */
public interface HFStatisticsInstance {

    void init(Context context, String appKey, String channel);

    void setReportUncaughtExceptions(boolean enable);

    void onEvent(Context context, String eventId, String label, Map<String, String> params);
}
