/*
 * Stores configuration strings by key. Values sent by the server through handleEvent go into a
 * private SharedPreferences file and take precedence over defaults bundled in assets, which are
 * read lazily the first time a key is missing. The typed readers for booleans, ints, JSON and
 * comma-separated function lists all go through getString, so they share that lookup order. It
 * also turns one setting into home-index codes to request quotes, and offers a Map-shaped
 * page-title lookup backed by the activity registry.
 */
package com.wellebex.winner.pazq.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.winner.pazq.application.PASApplication;

/**
 * 配置管理仓库：按配置项名保存下发的配置（策略串）
 */
public class ConfigManager {

    private static final String PREFS_NAME = "pa_config";

    private static ConfigManager instance;

    /**
     * Every constructor call replaces the shared instance, so getInstance returns the most
     * recently created manager.
     */
    public ConfigManager() {
        instance = this;
    }

    /**
     * 应用持有的配置仓库
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Looked up again on each call through the application object; nothing here caches the
     * preferences.
     */
    private SharedPreferences prefs() {
        return PASApplication.getInstance2().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 配置值，没有时返回null
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        String v = prefs().getString(key, null);
        // Bundled defaults are read only when a key is missing from the server values. Because
        // load always leaves defaults non-null, even when the asset is absent, it runs at most
        // once.
        if (v == null && defaults == null) {
            load(PASApplication.getInstance2());
        }
        // Lookup order: server value, then bundled value, then defaultValue.
        return v != null ? v : defaults.getProperty(key, defaultValue);
    }

    /** 应用自带的配置（assets/app_config.properties），未下发的配置项取这里的值 */
    private static java.util.Properties defaults;

    /**
     * 读入应用自带的配置（服务端尚未下发时用）
     */
    public void load(Context context) {
        java.util.Properties p = new java.util.Properties();
        // A missing or unreadable asset leaves an empty Properties, so every lookup falls through
        // to the caller's default.
        try (java.io.InputStream in = context.getAssets().open("app_config.properties")) {
            p.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (java.io.IOException e) {
            android.util.Log.w("ConfigManager", "no app_config.properties: " + e.getMessage());
        }
        defaults = p;
    }

    /**
     * 版本升级时清除旧版本的配置，新版本重新获取
     */
    public void upgrade() {
        // Only server-sent values are wiped; the bundled defaults still answer afterwards.
        prefs().edit().clear().apply();
    }

    // application、pingan下的页面按配置项名读写配置：值为文字，开关为"true"/"1"，功能开关见isFunctionEnabled

    /**
     * 配置值，没有时为""
     */
    public String getConfig(String key) {
        return getString(key, "");
    }

    public void setConfig(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean hasKey(String key) {
        return prefs().contains(key);
    }

    /**
     * 开关配置："true"或"1"为开，没有配置为关
     */
    public boolean getBoolean(String key) {
        String v = getString(key, null);
        // For example, " TRUE " and "1" count as on, while "yes" or "0" count as off.
        return v != null && ("true".equalsIgnoreCase(v.trim()) || "1".equals(v.trim()));
    }

    /**
     * 策略配置（json）：没有配置或不是json对象时为defaultValue
     */
    public com.alibaba.fastjson.JSONObject getJson(String key, com.alibaba.fastjson.JSONObject defaultValue) {
        String v = getString(key, null);
        if (v == null) {
            return defaultValue;
        }
        try {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(v);
            // A null parse result or any parse exception is treated the same as a missing value.
            return json == null ? defaultValue : json;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * 整数配置，没有或不是整数时为0
     */
    public int getInt(String key) {
        try {
            // A missing key becomes "0"; " 12 " gives 12, while "1.5" or "abc" give 0.
            return Integer.parseInt(getString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 须由配置开启的功能（老版界面用）：配置项function_disabled中列出的功能
     */
    public java.util.Set<String> getFunctionIds() {
        java.util.Set<String> ids = new java.util.HashSet<String>();
        // Entries are trimmed and blanks dropped, so "a, ,b" gives {a, b} and an unset key gives
        // an empty set.
        for (String f : getString("function_disabled", "").split(",")) {
            if (f.trim().length() > 0) {
                ids.add(f.trim());
            }
        }
        return ids;
    }

    /**
     * 由配置开启的功能（功能id到功能id，老版界面用）：配置项function_enabled（逗号分隔）中列出的功能；
     * 与getFunctionIds合用：列在getFunctionIds中而不在此处的功能关闭
     */
    public java.util.HashMap<String, String> getFunctionMap() {
        java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
        for (String f : getString("function_enabled", "").split(",")) {
            if (f.trim().length() > 0) {
                map.put(f.trim(), f.trim());
            }
        }
        return map;
    }

    /**
     * 功能（功能号或页面id）是否开启：配置项function_disabled（逗号分隔）中列出的功能关闭，其余开启
     */
    public boolean isFunctionEnabled(String function) {
        // Each entry is trimmed but the argument is not, so "x, y" disables "y" while " y" stays
        // enabled; a null argument is always reported as enabled.
        String disabled = getString("function_disabled", "");
        for (String f : disabled.split(",")) {
            if (f.trim().equals(function)) {
                return false;
            }
        }
        return true;
    }
    /**
     * 服务端配置应答（300）：第一行各字段按字段名存为配置（如 c_update_sug_ver、c_update_str），其后读到的是新值
     */
    public void handleEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
        com.wellebex.sdk.core.packet.table.TablePacket p =
                new com.wellebex.sdk.core.packet.table.TablePacket(event.getMessageBody());
        // An empty reply leaves all stored values untouched.
        if (p.getRowCount() == 0) {
            return;
        }
        p.setIndex(0);
        SharedPreferences.Editor editor = prefs().edit();
        // Only the first row is read, and columns are numbered from 1; keys absent from the row
        // keep their old values.
        for (int c = 1; c <= p.getColumnCount(); c++) {
            editor.putString(p.getColumnName(c), p.getValue(c));
        }
        editor.apply();
    }

    /**
     * 是否配置了首页指数（配置项 home_indexs，"代码类别-代码"逗号分隔）：有时首页行情由 requestQuotes 请求
     */
    public boolean isEnabled() {
        return homeIndexes().size() > 0;
    }

    private java.util.List<com.wellebex.sdk.model.CodeInfo> homeIndexes() {
        java.util.List<com.wellebex.sdk.model.CodeInfo> codes = new java.util.ArrayList<com.wellebex.sdk.model.CodeInfo>();
        for (String s : getConfig("home_indexs").split(",")) {
            // Entries for which toCodeInfo returns null are skipped, so isEnabled counts only
            // codes that parsed.
            com.wellebex.sdk.model.CodeInfo info = com.wellebex.winner.pazq.util.StringUtils.toCodeInfo(s.trim());
            if (info != null) {
                codes.add(info);
            }
        }
        return codes;
    }

    /**
     * 请求首页指数的行情，应答交给 handler；没有配置首页指数时不请求，返回-1
     */
    public int requestQuotes(android.os.Handler handler) {
        java.util.List<com.wellebex.sdk.model.CodeInfo> codes = homeIndexes();
        // -1 means nothing was sent; otherwise the result of requestCodeInfos is returned.
        return codes.isEmpty() ? -1 : com.wellebex.winner.pazq.request.TradeRequestSender.requestCodeInfos(codes, null, null, handler);
    }

    /** 一个页面的配置项（老版界面用）：页面标题取页面登记表 */
    public static class ConfigItem {
        private final String title;

        public ConfigItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return title;
        }
    }

    /**
     * 页面id -> 配置项；登记表里没有该页面或没有标题时 get 为 null（调用处用自带的标题）
     */
    public java.util.Map<String, ConfigItem> getConfigItems() {
        // Only get does real work. Since entrySet is empty, size is 0, iteration yields nothing,
        // and AbstractMap's containsKey returns false even for keys that get would answer.
        return new java.util.AbstractMap<String, ConfigItem>() {
            @Override
            public ConfigItem get(Object key) {
                if (!(key instanceof String)) {
                    return null;
                }
                com.wellebex.winner.pazq.common.activity.ActivityStruct struct =
                        com.wellebex.winner.pazq.common.activity.ActivityRegistry.getInstance().getActivityStruct((String) key);
                if (struct == null || struct.getTitle() == null || struct.getTitle().length() == 0) {
                    return null;
                }
                return new ConfigItem(struct.getTitle());
            }

            @Override
            public java.util.Set<Entry<String, ConfigItem>> entrySet() {
                return java.util.Collections.emptySet();
            }
        };
    }
}
