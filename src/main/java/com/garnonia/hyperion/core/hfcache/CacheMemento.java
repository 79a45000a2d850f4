/*
 * Holds the registry of HFCachePlugin configurations, keyed by plugin id, together with the
 * selected plugin, its manifest and the NativeStorageManager objects created lazily for each id.
 * Methods that change or look up state synchronize on the instance, and the list getters return
 * copies, so callers can iterate while other threads register plugins. Lookups by URL pick among
 * the registered plugins using ManifestTools prefix matching on each site root.
 */
package com.garnonia.hyperion.core.hfcache;

import android.content.Context;

import com.garnonia.hyperion.core.hfcache.manager.NativeStorageManager;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfcache.model.ManifestPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存机制管理的插件集合（备忘录）：登记的插件、当前插件及其 manifest、各插件的本地存储。
 */
public class CacheMemento {

    private final Context context;
    /**
     * In registration order; ids stay unique because addHFCachePlugin replaces a plugin by id.
     */
    private final ArrayList<HFCachePlugin> plugins = new ArrayList<HFCachePlugin>();
    /**
     * Storage managers by plugin id. An entry is dropped when its plugin is replaced or deleted,
     * so the next lookup builds a new one from the current config.
     */
    private final Map<String, NativeStorageManager> storages = new HashMap<String, NativeStorageManager>();
    private HFCachePlugin currentPlugin;
    private ManifestPlugin manifestPlugin;

    public CacheMemento(Context context) {
        this.context = context;
    }

    /** 同一插件号再次登记时替换原配置 */
    public synchronized void addHFCachePlugin(HFCachePlugin plugin) {
        // Plugins without an id are ignored, which lets the lookups call getPluginId().equals
        // without null checks.
        if (plugin == null || plugin.getPluginId() == null) {
            return;
        }
        for (int i = 0; i < plugins.size(); i++) {
            if (plugins.get(i).getPluginId().equals(plugin.getPluginId())) {
                plugins.set(i, plugin);
                // The existing storage was built from the old config, so it is discarded.
                storages.remove(plugin.getPluginId());
                return;
            }
        }
        plugins.add(plugin);
    }

    public synchronized void delHFCachePlugin(HFCachePlugin plugin) {
        if (plugin == null) {
            return;
        }
        // The list removal uses HFCachePlugin.equals, while the storage removal goes by id.
        plugins.remove(plugin);
        storages.remove(plugin.getPluginId());
        // Clears the selection only when it is this same object.
        if (currentPlugin == plugin) {
            currentPlugin = null;
        }
    }

    public synchronized void clean() {
        plugins.clear();
        storages.clear();
        currentPlugin = null;
        manifestPlugin = null;
    }

    /** 缓存开关：本机的 WebView 都能拦截资源请求，总是打开 */
    public boolean isOpenCache() {
        return true;
    }

    public synchronized ArrayList<HFCachePlugin> getHFCachePlugins() {
        // Returns a copy, so changes by the caller do not reach the registry.
        return new ArrayList<HFCachePlugin>(plugins);
    }

    public synchronized ArrayList<String> getPluginIdList() {
        ArrayList<String> ids = new ArrayList<String>();
        for (HFCachePlugin p : plugins) {
            ids.add(p.getPluginId());
        }
        return ids;
    }

    public synchronized HFCachePlugin getHFCachePluginById(String pluginId) {
        for (HFCachePlugin p : plugins) {
            if (p.getPluginId().equals(pluginId)) {
                return p;
            }
        }
        return null;
    }

    /** 站点根包含该 url 的插件（取最长的站点根） */
    public synchronized HFCachePlugin getHFCachePluginByUrl(String url) {
        HFCachePlugin best = null;
        for (HFCachePlugin p : plugins) {
            // The longest matching root wins, and on a tie the earlier registration is kept. For
            // host/app/a/x.html with roots host/app and host/app/a, host/app/a is chosen.
            if (ManifestTools.isConfigHostURL(url, p.getHostWebroot())
                    && (best == null || p.getHostWebroot().length() > best.getHostWebroot().length())) {
                best = p;
            }
        }
        return best;
    }

    public synchronized void setHFCachePlugin(HFCachePlugin plugin) {
        currentPlugin = plugin;
    }

    public synchronized HFCachePlugin getCurHFCachePlugin() {
        return currentPlugin;
    }

    public synchronized void setManifestPlugin(ManifestPlugin plugin) {
        manifestPlugin = plugin;
    }

    public synchronized ManifestPlugin getManifestPlugin() {
        return manifestPlugin;
    }

    public synchronized void setPluginIsUpdate(String pluginId, boolean updated) {
        HFCachePlugin p = getHFCachePluginById(pluginId);
        if (p != null) {
            // Unknown ids are ignored.
            p.setUpdated(updated);
        }
    }

    /**
     * Creates and caches a storage on first request, and returns null for an id that is not
     * registered.
     */
    public synchronized NativeStorageManager getPluginNativeStorageByAppId(String pluginId) {
        NativeStorageManager storage = storages.get(pluginId);
        HFCachePlugin plugin = getHFCachePluginById(pluginId);
        if (storage == null && plugin != null) {
            storage = new NativeStorageManager(context, plugin);
            storages.put(pluginId, storage);
        }
        return storage;
    }
}
