/*
 * Asks the web cache held by ADWebCacheManager to check the given plugin ids for updates, and does
 * nothing when the cache is absent or the list is null or empty.
 */
package com.pingan.anydoor.common;

import com.garnonia.hyperion.core.hfcache.HFCache;

import java.util.ArrayList;

/**
 * 登记插件后在主线程执行：需要整包更新（YZIP）的插件立即向更新服务器检查更新
 */
class WebCacheUpdateTask implements Runnable {

    private final ADWebCacheManager manager;
    private final ArrayList<String> pluginIds;

    WebCacheUpdateTask(ADWebCacheManager manager, ArrayList<String> pluginIds) {
        this.manager = manager;
        this.pluginIds = pluginIds;
    }

    @Override
    public void run() {
        HFCache cache = manager.getCache();
        if (cache != null && pluginIds != null && !pluginIds.isEmpty()) {
            cache.checkUpdate(pluginIds);
        }
    }
}
