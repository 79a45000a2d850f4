/*
 * Device facts and plugin cache directories. Both id methods return the statistics module's stored
 * device id, so they always give the same value. The provider and network lookups catch any
 * exception and return "" or false instead of throwing, and cache paths sit under the app's
 * private files directory.
 */
package com.garnonia.hyperion.core.hfutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfstatistics.HFStatistics;

import java.io.File;

/**
 * 设备信息和缓存目录
 */
public class HFDeviceUtils {

    /** 插件缓存根目录名（在应用 files 目录下） */
    private static final String PLUGIN_ROOT = "hfcache";

    /**
     * 设备号。不读取电话标识，用统计模块保存的本机设备号。
     */
    public static String getIMEI(Context context) {
        return HFStatistics.getDeviceId(context);
    }

    /**
     * 本机唯一标识，用于拼请求号
     */
    public static String getUniqueCode(Context context) {
        return HFStatistics.getDeviceId(context);
    }

    public static String getModel(Context context) {
        // Build.MODEL is the model name the device maker sets.
        return Build.MODEL;
    }

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 运营商名称，取不到时为 ""
     */
    public static String getProvider(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            // A null manager, a null name and an empty name all give "".
            return TextUtils.isEmpty(name) ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager and no active network both count as unavailable.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // isConnected reports a link that is up; it does not test whether any server can be
            // reached.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 插件缓存根目录（不存在时创建）
     */
    public static File getPluginRootCacheDir(Context context) {
        File dir = new File(context.getFilesDir(), PLUGIN_ROOT);
        if (!dir.exists()) {
            // Creates the root and any missing parents on first use.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 根目录下名为 name 的插件目录（不创建）
     */
    public static File getPluginCacheDir(Context context, String name) {
        // Creates the root as a side effect but not the named directory; name "abc" gives
        // files/hfcache/abc.
        return new File(getPluginRootCacheDir(context), name);
    }
}
