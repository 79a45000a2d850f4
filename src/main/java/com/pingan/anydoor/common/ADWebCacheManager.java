/*
 * Registers plugins' H5 pages with an HFCache offline cache. init creates the cache once for a
 * container name. cacheWebPlugins then builds an HFCachePlugin for each plugin whose h5Cacheable
 * is Y, YN or YZIP (case ignored), adding the configured offline-cache manifest server when one is
 * set. Afterwards it posts a WebCacheUpdateTask to the main thread with the UIDs of the YZIP
 * plugins. Calls made before init register nothing and post nothing, because both steps require a
 * cache.
 */
package com.pingan.anydoor.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfcache.HFCache;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class ADWebCacheManager {

    private static final String TAG = "ADWebCacheManager";
    /**
     * Every plugin is registered under this same file key.
     */
    private static final String FILE_KEY = "anydoor_file_key";
    private static final String CACHE_Y = "Y";
    private static final String CACHE_YN = "YN";
    private static final String CACHE_YZIP = "YZIP";

    HFCache cache = null;

    public static ADWebCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        static final ADWebCacheManager INSTANCE = new ADWebCacheManager();
    }

    public void init(Context context, String containerName) {
        // The first call with a non-null context wins; later calls with another container name are
        // ignored.
        if (cache == null && context != null)
            cache = new HFCache(containerName, context);
    }

    private void addPlugin(HFCachePlugin plugin) {
        if (cache != null && plugin != null)
            cache.addHFCachePlugin(plugin);
    }

    public HFCache getCache() {
        return cache;
    }

    public void cacheWebPlugins(final List<PluginInfo> plugins) {
        if (plugins != null) {
            // When this is null or empty, the plugins are built without an update server.
            String url = ADConfigManager.getInstance().getConfig(AnydoorConfigConstants.OnlineURL.URL_OFFLINE_CACHE);
            HFLogger.d(TAG, " Web cache url = " + url);
            final ArrayList<String> YZIPPluginList = new ArrayList<String>();
            for (int i = 0; i < plugins.size(); i++) {
                PluginInfo data = plugins.get(i);
                if (data != null) {
                    /**
                     * get all plugins whose h5Cacheable is 'Y', 'YN' or 'YZIP'
                     */
                    if (CACHE_Y.equalsIgnoreCase(data.h5Cacheable) || CACHE_YN.equalsIgnoreCase(data.h5Cacheable) || CACHE_YZIP.equalsIgnoreCase(data.h5Cacheable)) {
                        if (CACHE_YZIP.equalsIgnoreCase(data.h5Cacheable)) {
                            // YZIP plugins are registered like the others and are also listed
                            // separately for the update task.
                            YZIPPluginList.add(data.pluginUid);
                        }

                        HFCachePlugin plugin = null;
                        if (!TextUtils.isEmpty(url)) {
                            plugin = new HFCachePlugin.builder(data.pluginUid, FILE_KEY, data.h5BaseUrl).updateServer(url).build();
                            HFLogger.d(TAG, " build with url");
                        } else {
                            plugin = new HFCachePlugin.builder(data.pluginUid, FILE_KEY, data.h5BaseUrl).build();
                            HFLogger.d(TAG, " build without url");
                        }
                        addPlugin(plugin);
                    }
                }
            }
            if (cache != null) {
                // Posting through a main-looper Handler runs the task on the main thread whatever
                // thread called this, once per call, even when the YZIP list is empty.
                new Handler(Looper.getMainLooper()).post(new WebCacheUpdateTask(this, YZIPPluginList));
            }

        }
    }


}
