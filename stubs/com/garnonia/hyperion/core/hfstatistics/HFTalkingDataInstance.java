/*
 * Stand-in for com.garnonia.hyperion.core.hfstatistics.HFTalkingDataInstance, the statistics back
 * end that hands events to the TalkingData analytics SDK (not part of this build), written from
 * its caller PAAnydoor and HFStatistics. It writes the events it is given to the Android log
 * instead of sending them.
 */
package com.garnonia.hyperion.core.hfstatistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class HFTalkingDataInstance implements HFStatisticsInstance {

    private String appKey;

    @Override
    public void init(Context context, String appKey, String channel) {
        this.appKey = appKey;
    }

    @Override
    public void setReportUncaughtExceptions(boolean enable) {
    }

    @Override
    public void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        Log.i("HFTalkingData", appKey + ": " + eventId + "/" + label + (params == null ? "" : " " + params));
    }
}
