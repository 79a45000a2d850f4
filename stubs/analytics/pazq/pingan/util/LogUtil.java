/*
 * Stand-in for analytics.pazq.pingan.util.LogUtil (part of the bundled analytics SDK, not in the
 * sources), written from its caller com.pingan.pazq.analytics.AnalyticsConfig: the SDK's log,
 * written only while enabled.
 */
package analytics.pazq.pingan.util;

import android.util.Log;

public class LogUtil {

    private static volatile boolean enabled;

    public static void setLogEnabled(boolean logEnabled) {
        enabled = logEnabled;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.i("Analytics", String.valueOf(msg));
        }
    }
}
