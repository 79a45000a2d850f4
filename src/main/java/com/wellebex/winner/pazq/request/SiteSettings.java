package com.wellebex.winner.pazq.request;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 站点配置：site_cm、site_ct、site_un、site_current、network_type。
 * <p>
 * A value is looked up the way the site screen does it: first the values set while the app runs,
 * then the saved ones, then the settings file that ships with the app (assets/trade_site.properties).
 */
public class SiteSettings {

    /** 随应用发布的站点配置文件 */
    public static final String SETTINGS_FILE = "trade_site.properties";

    private static final String PREFS = "trade_site";

    private static final Map<String, String> runtime = new HashMap<String, String>();
    private static Properties fileValues;

    public static synchronized String get(Context context, String key) {
        String value = runtime.get(key);
        if (value != null) {
            return value;
        }
        if (context != null) {
            value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
            if (value != null) {
                return value;
            }
        }
        return fileValue(context, key);
    }

    /** Sets a value for this run and saves it. */
    public static synchronized void set(Context context, String key, String value) {
        runtime.put(key, value);
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    private static String fileValue(Context context, String key) {
        if (fileValues == null && context != null) {
            Properties p = new Properties();
            InputStream in = null;
            try {
                in = context.getAssets().open(SETTINGS_FILE);
                p.load(new java.io.InputStreamReader(in, "UTF-8"));
                fileValues = p;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return fileValues == null ? null : fileValues.getProperty(key);
    }
}
