/*
 * Sets up the per-plugin offline cache described by a CacheMemento and unpacks plugin zip
 * packages. init runs once per process: it stores the package name and version codes, flags a
 * first launch when the version code has risen, then clears each plugin's copy-done flag on that
 * launch before calling applyCache. unzipOnDownloadSuccess unpacks one plugin's downloaded zip on
 * its own. All three methods synchronize on the class, so they never overlap.
 */
package com.garnonia.hyperion.core.hfcache;

import android.content.Context;

import com.garnonia.hyperion.core.hfcache.interfaces.HFUnzipCacheListener;
import com.garnonia.hyperion.core.hfcache.manager.NativeStorageManager;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.ArrayList;

/**
 * 解压assets中的zip包
 * 
 */
public class UnzipAssets {
    /**
     * 缓存 SharedPreferences 名
     */
    public static final String SHARE_PREFERENCE_CACHE = "pa_manifest_cache";
    protected static final String TAG = UnzipAssets.class.getSimpleName();
    public static String APP_PACKAGE_NAME = "";
    public static int LAST_VERSIONCODE = 0;
    public static int CUR_VERSIONCODE = 0;
    
    /**
     * Set only after applyCache returns, so any later init call stops at the early-return check.
     */
    private static boolean IS_INIT = false;

    /**
     * @description 初始化缓存
     * @return void
     */
    public synchronized static void init(Context context, CacheMemento cacheMemento, HFUnzipCacheListener listener){
        
        HFLogger.i(TAG, "init UnzipAssets start =======================");
        // A null context and a repeated init both end here with the same log message.
        if (context == null || IS_INIT) {
            HFLogger.i(TAG, "There is no Context. Is this on the lock screen?");
            return;
        }
        if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return;
        }

        APP_PACKAGE_NAME = context.getPackageName();
        // The stored code is read before the current one so the two can be compared below.
        LAST_VERSIONCODE = ManifestTools.getLastVersionCode(context);
        CUR_VERSIONCODE = ManifestTools.getCurrentVersionCode(context);

        // With a stored code of 3 and a current code of 4, the first-launch flag is set; with
        // equal codes it keeps whatever value is stored.
        if (CUR_VERSIONCODE > LAST_VERSIONCODE) {
            ManifestTools.setFirstLaunch(context, true);
        }

        if (ManifestTools.isFirstLaunch(context)) {

            HFLogger.i(TAG, "第一次运行离线缓存时进入");
            ArrayList<HFCachePlugin> pluginList = cacheMemento.getHFCachePlugins();
            if (pluginList != null) {
                for (HFCachePlugin plugin : pluginList) {
                    // On a first launch every listed plugin is marked as not yet copied, so stale
                    // flags from an older version are not trusted.
                    ManifestTools.setPluginCopyFileDone(context, plugin.getPluginId(), false);
                }
            }
        }

        applyCache(context, cacheMemento, listener);
        IS_INIT = true;
    }


    /**
     * @description 下载完 zip 包后解压该 zip 包
     * @return void
     */
    public synchronized static void unzipOnDownloadSuccess(Context context, CacheMemento cacheMemento, HFCachePlugin hfPlugin, String filePath, boolean isOverride, boolean isApply) {

        HFLogger.i(TAG, "unzip updated packages start =======================");

        if (context == null) {
            HFLogger.i(TAG, "There is no Context. Is this on the lock screen?");
            return;
        }
        if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return;
        }

        HFLogger.i(TAG, " 下载完 zip 包后解压该 zip 包");

        // The copy-done flag is cleared before unpacking starts; hfPlugin is not null-checked, so
        // a null plugin throws NullPointerException here.
        ManifestTools.setPluginCopyFileDone(context, hfPlugin.getPluginId(), false);
        NativeStorageManager appNativeStorage = new NativeStorageManager(context, hfPlugin);
        appNativeStorage.unzipCache(cacheMemento, hfPlugin.getPluginId(), filePath, isOverride, isApply);

    }


    /**
     * @description 解压应用缓存
     * @return void
     */
    private synchronized static void applyCache(Context context, CacheMemento cacheMemento, HFUnzipCacheListener listener) {
        if (context == null) {
            HFLogger.e(TAG, "context is null");
            return;
        }
        if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return;
        }
        // If either condition holds, every plugin is initialised again, not only those whose copy
        // is incomplete.
        if (!ManifestTools.hasAllCacheCopy(context, cacheMemento) || ManifestTools.hasUnAppliedUpdate(context)) {

            HFLogger.i(TAG, "解压应用缓存");
            // Unlike in init, the plugin list is not null-checked here.
            for (HFCachePlugin hfPlugin : cacheMemento.getHFCachePlugins()) {
                HFLogger.i(TAG, "解压应用插件 " + hfPlugin.getPluginId() + " 的缓存");
                // Cleared before initCache so the plugin counts as not copied while its cache is
                // rebuilt.
                ManifestTools.setPluginCopyFileDone(context, hfPlugin.getPluginId(), false);
                NativeStorageManager appNativeStorage = new NativeStorageManager(context, hfPlugin);
                appNativeStorage.initCache(cacheMemento, listener);
            }
        }

    }

}
