/*
 * Immutable settings for one cached H5 plugin, filled from a builder. The builder's constructor
 * takes the id, key and webroot, and updateServer is its only setter, so every other setting keeps
 * the builder's default. The only mutable state is the volatile updated flag, which starts as
 * true. isInterceptUrlFiles decides by file suffix whether a url is a cacheable resource.
 */
package com.garnonia.hyperion.core.hfcache.model;

import java.util.Locale;

/**
 * 一个要缓存的 H5 插件：插件号、解密密钥、站点根地址和更新服务器，以及加载策略
 * （阻塞等待缓存、超时、可离线、仅 zip 更新、包大小上限、重试次数）。用 builder 创建。
 */
public class HFCachePlugin {

    /**
     * Suffixes are compared against the lower-cased path, so matching ignores case.
     */
    private static final String[] DEFAULT_INTERCEPT = {".html", ".htm", ".js", ".css", ".png", ".jpg", ".jpeg", ".gif", ".json"};

    private final String pluginId;
    private final String pluginKey;
    private final String hostWebroot;
    private final String updateServer;
    private final boolean blockMode;
    private final int initTimeout;
    private final int loadTimeout;
    private final boolean offlineEnable;
    private final boolean zipUpdateOnly;
    private final long pkgSizeLimit;
    private final int maxRetries;
    /**
     * Volatile, so a write on one thread is seen by readers on other threads without locking.
     */
    private volatile boolean updated = true;

    private HFCachePlugin(builder b) {
        pluginId = b.pluginId;
        pluginKey = b.pluginKey;
        // A null webroot becomes the empty string, so getHostWebroot never returns null.
        hostWebroot = b.hostWebroot == null ? "" : b.hostWebroot;
        updateServer = b.updateServer;
        blockMode = b.blockMode;
        initTimeout = b.initTimeout;
        loadTimeout = b.loadTimeout;
        offlineEnable = b.offlineEnable;
        zipUpdateOnly = b.zipUpdateOnly;
        pkgSizeLimit = b.pkgSizeLimit;
        maxRetries = b.maxRetries;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public String getHostWebroot() {
        return hostWebroot;
    }

    public String getUpdateServer() {
        return updateServer;
    }

    /** 预置在 assets/pluginCache 下的 manifest 文件名 */
    public String getManifest() {
        // For example, plugin id abc gives abc.json.
        return pluginId + ".json";
    }

    public boolean isBlockMode() {
        return blockMode;
    }

    public int getInitTimeout() {
        return initTimeout;
    }

    public int getLoadTimeout() {
        return loadTimeout;
    }

    public boolean isOfflineEnable() {
        return offlineEnable;
    }

    public boolean isZipUpdateOnly() {
        return zipUpdateOnly;
    }

    /** 更新包大小上限（KB） */
    public long getPkgSizeLimit() {
        return pkgSizeLimit;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * 是否为可缓存的文件类型（按去掉参数后的后缀）
     */
    public boolean isInterceptUrlFiles(String url) {
        if (url == null) {
            return false;
        }
        // The query is cut before the fragment. For example, a/b.JS?v=1#top becomes a/b.JS, then
        // a/b.js after lower-casing, which matches .js.
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int h = path.indexOf('#');
        if (h >= 0) {
            path = path.substring(0, h);
        }
        path = path.toLowerCase(Locale.US);
        for (String suffix : DEFAULT_INTERCEPT) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 插件配置的构造器：插件号、解密密钥、站点根地址必填，其他有默认值
     */
    public static class builder {
        private final String pluginId;
        private final String pluginKey;
        private final String hostWebroot;
        private String updateServer;
        /**
         * Fixed at false, because the builder has no setter for it.
         */
        private final boolean blockMode = false;
        /**
         * Both timeouts default to 3000, and the builder has no setter for either.
         */
        private int initTimeout = 3000;
        private int loadTimeout = 3000;
        private boolean offlineEnable = true;
        private boolean zipUpdateOnly;
        /**
         * 10 * 1024 = 10240 in the KB unit documented on getPkgSizeLimit, which is 10 MB.
         */
        private long pkgSizeLimit = 10 * 1024;
        /**
         * Defaults to 2, and no builder setter changes it.
         */
        private int maxRetries = 2;

        public builder(String pluginId, String pluginKey, String hostWebroot) {
            this.pluginId = pluginId;
            this.pluginKey = pluginKey;
            this.hostWebroot = hostWebroot;
        }

        /**
         * Returns the same builder so calls can be chained before build.
         */
        public builder updateServer(String url) {
            this.updateServer = url;
            return this;
        }

        /**
         * Each call creates a new plugin from the builder's current values.
         */
        public HFCachePlugin build() {
            return new HFCachePlugin(this);
        }
    }
}
