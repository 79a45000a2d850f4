/*
 * Stand-in for analytics.pazq.pingan.util.AppInfoUtil (part of the bundled analytics SDK, not in
 * the sources), written from its caller com.pingan.pazq.analytics.AnalyticsConfig: the app key and
 * channel an app declares for the analytics SDK, read from its manifest's meta-data
 * (ANALYTICS_APPKEY, ANALYTICS_CHANNEL); null when not declared.
 */
package analytics.pazq.pingan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {

    public static String getAppKey(Context context) {
        return metaData(context, "ANALYTICS_APPKEY");
    }

    public static String getChannelId(Context context) {
        return metaData(context, "ANALYTICS_CHANNEL");
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object v = info.metaData == null ? null : info.metaData.get(key);
            return v == null ? null : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
