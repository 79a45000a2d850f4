/*
 * Stand-in for analytics.pazq.pingan.util.DeviceInfoUtil (part of the bundled analytics SDK, not
 * in the sources), written from its caller com.pingan.pazq.analytics.AnalyticsConfig: the
 * device's id (its Android id).
 */
package analytics.pazq.pingan.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfoUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
