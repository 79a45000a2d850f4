/*
 * Loads the module's settings from anydoor_config.properties in the host's assets into a map,
 * which callers read one entry at a time or copy whole. init must run before getConfig returns
 * anything, and each init starts from an empty map so nothing from an earlier call lingers.
 * Besides the plain entries, init adds one entry per name listed under "requests", holding the
 * current environment's server address followed by that name. All access locks the single
 * instance.
 */
package com.pingan.anydoor.common;

import android.content.Context;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * 模块配置：读宿主 assets 中的 anydoor_config.properties。getConfig 取配置项（version、date、
 * environment、logSwitch、talkingDataAppId ...），或取一个服务请求名（AnydoorConfigConstants.OnlineURL）
 * 的地址：当前环境的 server_url 加请求名。
 */
public class ADConfigManager {

    private static final String TAG = "ADConfigManager";
    static final String SETTINGS = "anydoor_config.properties";

    private static final ADConfigManager INSTANCE = new ADConfigManager();

    private final HashMap<String, String> config = new HashMap<String, String>();

    public static ADConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * 读配置文件；environment、logState 不为空时取代文件中的环境和日志开关
     */
    public synchronized void init(String environment, String logState) {
        config.clear();
        Properties p = new Properties();
        Context context = PAAnydoor.getInstance().getContext();
        // A missing or unreadable file is only logged; the map then holds just the overrides
        // passed in.
        try {
            InputStream in = context.getAssets().open(SETTINGS);
            try {
                p.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            HFLogger.e(TAG, "cannot read " + SETTINGS + ": " + e);
        }
        for (String name : p.stringPropertyNames()) {
            config.put(name, p.getProperty(name).trim());
        }
        if (!TextUtils.isEmpty(environment)) {
            config.put("environment", environment);
        }
        if (!TextUtils.isEmpty(logState)) {
            config.put("logSwitch", logState);
        }
        // E.g. environment "e1", server_url.e1 = "S/" and requests = "x, ,y" give x = "S/x" and y
        // = "S/y"; the blank name is skipped. With no server_url for the environment no request
        // entries are added, and a request name equal to a property name overwrites it.
        String server = config.get("server_url." + config.get("environment"));
        String requests = config.get("requests");
        if (server != null && requests != null) {
            for (String name : requests.split(",")) {
                if (name.trim().length() > 0) {
                    config.put(name.trim(), server + name.trim());
                }
            }
        }
    }

    /** 配置项或请求地址；没有时为 null */
    public synchronized String getConfig(String key) {
        return config.get(key);
    }

    public synchronized HashMap<String, String> getConfigMap() {
        return new HashMap<String, String>(config);
    }
}
