/*
 * Static helpers for the plugin cache. They normalize URLs for prefix matching and file-name
 * extraction, locate manifest files under the plugin root cache dir, compute a streamed MD5 of a
 * file, and read and write per-plugin and global flags. The flags live in the preferences file
 * named by UnzipAssets.SHARE_PREFERENCE_CACHE, under keys made of a fixed prefix plus the plugin
 * id. Writes use commit, so a value is on disk when its setter returns.
 */
package com.garnonia.hyperion.core.hfcache;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfutils.HFAppUtils;
import com.garnonia.hyperion.core.hfutils.HFDeviceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 缓存机制的工具：url 处理、manifest 文件位置、文件 MD5，以及各插件状态标志
 * （保存在 UnzipAssets.SHARE_PREFERENCE_CACHE 中）。
 */
public class ManifestTools {

    /**
     * Used only by isLocalPlugin.
     */
    private static final String LOCAL_SCHEME = "local://";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(UnzipAssets.SHARE_PREFERENCE_CACHE, Context.MODE_PRIVATE);
    }

    private static boolean getFlag(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void setFlag(Context context, String key, boolean value) {
        // commit blocks until the write finishes; its boolean result is ignored.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /** 去掉 http://、https://、local:// 前缀 */
    public static String trimHTTPHeader(String url) {
        if (url == null) {
            return "";
        }
        int i = url.indexOf("://");
        return i >= 0 ? url.substring(i + 3) : url;
    }

    /** 去掉 ? 参数和 # 片段 */
    public static String trimParams(String url) {
        if (url == null) {
            return "";
        }
        // Ends at whichever of ? or # comes first, so p#f?x gives p and p?x#f also gives p.
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end);
    }

    /** url 是否在插件站点根之下 */
    public static boolean isConfigHostURL(String url, String hostWebroot) {
        // A null or empty root never matches, so a plugin without a root is never chosen by URL.
        if (hostWebroot == null || hostWebroot.length() == 0) {
            return false;
        }
        // Scheme and query are stripped from both sides, so the http and https forms of a root
        // match alike. The test is a plain string prefix, so the root h/app also matches
        // h/application.
        return trimParams(trimHTTPHeader(url)).startsWith(trimParams(trimHTTPHeader(hostWebroot)));
    }

    /** 站点根为 local:// 的是随应用预置的本地插件 */
    public static boolean isLocalPlugin(String hostWebroot) {
        return hostWebroot != null && hostWebroot.startsWith(LOCAL_SCHEME);
    }

    /** url 最后一段（去掉参数），没有时为 "" */
    public static String extractFileNameFromUrl(String url) {
        // For h/a/b.js?v=2 the result is b.js; a URL ending in / gives "", and one with no slash
        // is returned whole.
        String path = trimParams(url);
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }

    public static File getPluginManifest(Context context, HFCachePlugin plugin) {
        // The temporary manifest sits in the same directory, differing only by the _tmp suffix.
        return new File(HFDeviceUtils.getPluginRootCacheDir(context), plugin.getPluginId() + ".manifest.json");
    }

    public static File getTempPluginManifest(Context context, HFCachePlugin plugin) {
        return new File(HFDeviceUtils.getPluginRootCacheDir(context), plugin.getPluginId() + "_tmp.manifest.json");
    }

    /** 文件的 MD5（小写十六进制）；读不到时为 "" */
    public static String getShortFileMD5(String path) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads in 8 KiB chunks, so a large file is never held in memory at once.
            InputStream in = new FileInputStream(path);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a missing file, gives "", which cannot equal a real
            // 32-character digest.
            return "";
        }
    }

    public static boolean getPluginCopyFileDone(Context context, String pluginId) {
        return getFlag(context, "copyDone_" + pluginId, false);
    }

    public static void setPluginCopyFileDone(Context context, String pluginId, boolean done) {
        setFlag(context, "copyDone_" + pluginId, done);
    }

    /** 全部插件的预置缓存都已复制 */
    public static boolean hasAllCacheCopy(Context context, CacheMemento cacheMemento) {
        // Iterates a copy of the registry; with no plugins registered, the answer is true.
        for (HFCachePlugin plugin : cacheMemento.getHFCachePlugins()) {
            if (!getPluginCopyFileDone(context, plugin.getPluginId())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInitTimeout(Context context, String pluginId) {
        return getFlag(context, "initTimeout_" + pluginId, false);
    }

    public static void setInitTimeout(Context context, String pluginId, boolean timeout) {
        setFlag(context, "initTimeout_" + pluginId, timeout);
    }

    public static boolean isCheckUpdateTimeout(Context context, String pluginId) {
        return getFlag(context, "checkUpdateTimeout_" + pluginId, false);
    }

    public static void setCheckUpdateTimeout(Context context, String pluginId, boolean timeout) {
        setFlag(context, "checkUpdateTimeout_" + pluginId, timeout);
    }

    public static boolean hasCheckedUpdate(Context context, String pluginId) {
        return getFlag(context, "checkedUpdate_" + pluginId, false);
    }

    public static void setHasCheckedUpdate(Context context, String pluginId, boolean checked) {
        setFlag(context, "checkedUpdate_" + pluginId, checked);
    }

    public static boolean getReplaceLater(Context context, String pluginId) {
        return getFlag(context, "replaceLater_" + pluginId, false);
    }

    public static void setReplaceLater(Context context, String pluginId, boolean later) {
        setFlag(context, "replaceLater_" + pluginId, later);
    }

    public static boolean hasUnAppliedUpdate(Context context) {
        return getFlag(context, "unAppliedUpdate", false);
    }

    public static void setUnAppliedUpdate(Context context, boolean unApplied) {
        setFlag(context, "unAppliedUpdate", unApplied);
    }

    /** 还没完成过首次解压时为 true */
    public static boolean isFirstLaunch(Context context) {
        // Defaults to true while the key has never been written.
        return getFlag(context, "firstLaunch", true);
    }

    public static void setFirstLaunch(Context context, boolean first) {
        setFlag(context, "firstLaunch", first);
    }

    public static int getLastVersionCode(Context context) {
        // A value of 0 means no version has been recorded yet.
        return prefs(context).getInt("lastVersionCode", 0);
    }

    public static void setLastVersionCode(Context context, int versionCode) {
        prefs(context).edit().putInt("lastVersionCode", versionCode).commit();
    }

    public static int getCurrentVersionCode(Context context) {
        try {
            return HFAppUtils.getVersionCode(context);
        } catch (Exception e) {
            // If the lookup fails, the result is 0, the same value getLastVersionCode returns when
            // nothing has been recorded.
            return 0;
        }
    }
}
