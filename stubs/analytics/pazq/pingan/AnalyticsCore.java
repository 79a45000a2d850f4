/*
 * Stand-in for analytics.pazq.pingan.AnalyticsCore (the core of the bundled analytics SDK, not in
 * the sources), written from its only caller com.pingan.pazq.analytics.AnalyticsAgent. The real
 * core batches events and reports them to an analytics server; this stand-in keeps the global
 * key-values in memory and writes each event, with them, to the log, and sends nothing.
 */
package analytics.pazq.pingan;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsCore {

    private static final String TAG = "AnalyticsCore";
    private static final AnalyticsCore INSTANCE = new AnalyticsCore();

    private final Map<String, String> globalKV = new HashMap<String, String>();

    public static AnalyticsCore getInstance() {
        return INSTANCE;
    }

    public synchronized void addGlobalKV(String key, String value) {
        globalKV.put(key, value);
    }

    public synchronized void removeGlobalKV(String key) {
        globalKV.remove(key);
    }

    public void onEventBegin(Context ctx, String eventId, String label, Map kvList) {
        record("eventBegin", eventId, label, kvList);
    }

    public void onEventDuration(Context ctx, String eventId, String label, Map kvList, long durationTime) {
        record("event", eventId, label + " " + durationTime + "ms", kvList);
    }

    public void onEventEnd(Context ctx, String eventId, String label, Map kvList) {
        record("eventEnd", eventId, label, kvList);
    }

    public void onPageBegin(Context ctx, String pageName, Map kvList) {
        record("pageBegin", pageName, null, kvList);
    }

    public void onPageDuration(Context ctx, String pageName, Map kvList, long durationTime) {
        record("pageDuration", pageName, durationTime + "ms", kvList);
    }

    public void onPageEnd(Context ctx, String pageName, Map kvList) {
        record("pageEnd", pageName, null, kvList);
    }

    public void onPause(Context ctx) {
        record("pause", ctx == null ? null : ctx.getClass().getSimpleName(), null, null);
    }

    public void onResume(Context ctx) {
        record("resume", ctx == null ? null : ctx.getClass().getSimpleName(), null, null);
    }

    public void setLocation(double longitude, double latitude) {
        record("location", longitude + "," + latitude, null, null);
    }

    public void setReportURL(String url) {
        record("reportUrl", url, null, null);
    }

    private synchronized void record(String kind, String name, String label, Map kvList) {
        Log.d(TAG, kind + " " + name + (label == null ? "" : " " + label) + (kvList == null ? "" : " " + kvList)
                + (globalKV.isEmpty() ? "" : " " + globalKV));
    }
}
