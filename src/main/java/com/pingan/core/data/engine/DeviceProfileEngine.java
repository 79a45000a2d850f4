/*
 * Collects device and display facts from Android system services and Build fields, mostly as
 * strings that fall back to "unknown" or null when unavailable. getDeviceId builds on the other
 * helpers. It tries the Wi-Fi MAC, then the telephony device ID, then a random UUID, and hashes
 * the first usable value with the nested SHA-1 helper. It then persists the result in shared
 * preferences so that later calls return the same identifier. The Activity-based helpers read the
 * Activity's default display.
 */
package com.pingan.core.data.engine;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pingan.paimkit.module.login.http.emcrypt.Hex;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceProfileEngine {
    static final String DEVICE_ID = "device_id";

    private static final String TAG = DeviceProfileEngine.class.getSimpleName();
    
    static final int GET_IMEI_TIMEOUT = 20000;

    public static String getPhoneNumber(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // getLine1Number is not wrapped in a try, so a SecurityException reaches the caller; it
        // may also return null or an empty string when no number is stored.
        String mPNumber = mTelephonyMgr.getLine1Number();

        return mPNumber;
    }
    
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer is reported as "unknown", so callers get a non-empty
        // string.
        if ((null == manufacturer) || (manufacturer.equals(""))) {
            manufacturer = "unknown";
        }
        return manufacturer;
    }

    public static String getModel() {
        String model = null;
        try {
            model = Build.MODEL;
            if ((null == model) || (model.equals(""))) {
                model = "unknown";
            }
        } catch (Exception e) {
        }
        return model;
    }

    public static String getScreenResolution(Context context) {
        String resolution = null;
        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("deprecation")
            Display display = wm.getDefaultDisplay();
            @SuppressWarnings("deprecation")
            int screenWidth = display.getWidth();
            @SuppressWarnings("deprecation")
            int screenHeight = display.getHeight();
            // Width comes before height in pixels: 1080 and 1920 give "1080x1920". A 0x0 display
            // is reported as "unknown", and any exception leaves the result null.
            resolution = new StringBuilder().append(screenWidth).append("x")
                    .append(screenHeight).toString();
            if ((null == resolution) || (resolution.equals(""))
                    || (resolution.equals("x")) || (resolution.equals("0x0"))) {
                resolution = "unknown";
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }
        return resolution;
    }

    @SuppressWarnings("deprecation")
    public static int getResolutionWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    @SuppressWarnings("deprecation")
    public static int getResolutionHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    @SuppressWarnings("deprecation")
    public static int getScreenDensity(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // The float scale factor is truncated, not rounded, so a density of 2.75 returns 2 and
        // 0.75 returns 0.
        return (int) dm.density;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenDensityDPI(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Unlike getScreenDensity, this returns dots per inch: a device whose density is 3.0
        // reports 480.
        return dm.densityDpi;
    }

    public static String getOSType() {
        return "Android";
    }

    public static String getOSVersion() {
        String version = null;
        try {
            version = Build.VERSION.RELEASE;
            if ((null == version) || (version.equals(""))) {
                version = "unknown";
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }
        return version;
    }

    /**
     * @param context
     * @return deviceId, null if cannot be generated
     */
    public static String getDeviceId(final Context context) {
        // A non-empty cached ID in the "device" preferences under "deviceId" is returned as is;
        // only an empty value sends control to the sources below.
        String deviceId = (String) SharedPreferencesUtil.getValue(context,"device", "deviceId", "");
        if(!TextUtils.isEmpty(deviceId)){
            PALog.i(TAG, "deviceid get cache:"+deviceId);
        }else{
            
            // Each source below is tried only while deviceId is still empty, which gives the
            // priority Wi-Fi MAC, then device ID, then random UUID.
            if(TextUtils.isEmpty(deviceId)){
                String macStr = getLocalMacAddress(context);
                // The fixed address 02:00:00:00:00:00 is treated like a missing one, so devices
                // that report it fall through to the IMEI step.
                if (macStr != null && !"".equals(macStr)
                        && !"02:00:00:00:00:00".equals(macStr)) {
                    PALog.i(TAG, "TAG==getDeviceId1==mac===" + macStr);
                    // The prefix records which source was used; the raw MAC is hashed, so only its
                    // SHA-1 hex digest is stored.
                    deviceId = "AMAC_" + PASHA1.sha1Hash(macStr);
                }
            }

            if(TextUtils.isEmpty(deviceId)){
                String iemiStr = getIMEI(context);
                if (iemiStr != null && !"".equals(iemiStr)) {
                    PALog.i(TAG, "TAG==getDeviceId1==imei===" + iemiStr);
                    deviceId = "AIMEI_" + PASHA1.sha1Hash(iemiStr);
                }
            }

            if(TextUtils.isEmpty(deviceId)){
                String uuid = getUUID();
                if (uuid != null && !"".equals(uuid)) {
                    PALog.i(TAG, "TAG==getDeviceId1==uuid===" + uuid);
                    // A random UUID is the last resort and differs on every call, so this ID stays
                    // stable only because of the preference write below.
                    deviceId = "AUUID_" + PASHA1.sha1Hash(uuid);
                }
            }
            // Persisting here is what makes later calls hit the cache above instead of generating
            // the ID again.
            SharedPreferencesUtil.setValue(context, "device", "deviceId", deviceId);
            PALog.i(TAG, "deviceId generate:" + deviceId);
        }
        return deviceId;
    }

    public static String getIMEI(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, such as a SecurityException when phone-state access is not granted, is
            // logged and returns null, so getDeviceId moves on to the UUID.
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }
        return deviceId;
    }

    private static String getUUID() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        // Drops the four hyphens of the canonical 36-character form, leaving 32 hex digits made by
        // joining the 8, 4, 4, 4 and 12 character groups.
        str = new StringBuilder().append(str.substring(0, 8))
                .append(str.substring(9, 13)).append(str.substring(14, 18))
                .append(str.substring(19, 23)).append(str.substring(24))
                .toString();
        return str;
    }

    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            if (info != null) {
                // Returns whatever the platform reports; null comes back when there is no
                // connection info or when the Wi-Fi service lookup throws.
                return info.getMacAddress();
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }

        return null;
    }

    private static class PASHA1 {
        private static final String SHA1 = "SHA-1";

        /**
         * Hashes the UTF-8 bytes of the input with SHA-1 and hex-encodes the 20-byte digest; it
         * returns null if the algorithm or the charset is unavailable.
         */
        public static String sha1Hash(String toHash) {
            String hash = null;
            try {
                MessageDigest digest = MessageDigest.getInstance(SHA1);
                digest.update(toHash.getBytes("UTF-8"));
                byte[] bytes = digest.digest();
                hash = Hex.bytesToHexString(bytes);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                // hash stays null
            }
            return hash;
        }
    }
    /*
     * Check for Meizu Flyme OS
     */
    public static boolean isFlymeOS(){
        // Compares Build.BRAND with a fixed brand string, case-sensitively.
        return "Meizu".equals(Build.BRAND);
    }
    
    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     * 
     * @return
     */
    public static boolean isExistsSDCard() {
        // Only the fully mounted state counts; read-only, unmounted or removed storage all return
        // false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }
}
