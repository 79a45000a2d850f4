/*
 * Holds process-wide state for caching web app resources offline: the application context, package
 * name, a writable storage directory and the list of per-app WebAppConfig entries. initApp stores
 * the context and runs init. init picks a storage directory and, only when one is writable, builds
 * the config list from the "apps" entries of PAConfig. Lookups by URL go through getAppConfig,
 * which runs init lazily when the list is empty and matches URLs against each app's host root with
 * isConfigHostURL. setWebAppConfig and addWebAppConfig update or extend the same list at runtime,
 * so a later init replaces their additions.
 */
package com.pingan.core.manifest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pingan.core.manifest.log.AppLog;
import com.pingan.core.manifest.utils.FileUtils;
import com.pingan.core.manifest.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class AppGlobal {

    private static final String TAG = AppGlobal.class.getSimpleName();
    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile AppGlobal sInstance = null;
    private Context mApplicationContext;
    private String mAppPackageName = ""; // 包名
    private List<WebAppConfig> mAppConfigs;
    private Set<String> mManifestList;
    /**
     * Static, so it is shared by every caller. init overwrites it with each app's non-empty host
     * root in list order, so the last such root wins, always ending in a slash.
     */
    private static String HOST_WEBROOT = "";
    /**
     * 缓存资源中记录的文件信息
     */
    private String mCacheFile = "_manifest_cache";
    /**
     * 资源在sdcard根目录下的文件夹名称
     */
    private String mSdcardRoot = "manifest_root";
    /**
     * 存储目录
     */
    private String mStorageDirectory = "";
    /**
     * sdcard是否可写
     */
    private boolean mIsStorageEnable = false;

	public Set<String> getManifestList() {
		return mManifestList;
	}

	public void setManifestList(Set<String> manifestList) {
		this.mManifestList = manifestList;
	}

	public static AppGlobal getInstance() {
        if (sInstance == null) {
            synchronized (AppGlobal.class) {
                if (sInstance == null) {
                    sInstance = new AppGlobal();
                }
            }
        }
        return sInstance;
    }

    private AppGlobal() {
    }

    /**
     * app初始化 包名、硬件初始化
     *
     * @param applicationContext
     */
    public void initApp(Context applicationContext) {
        // Locks on the class object, the same lock getInstance uses, so initApp calls are
        // serialised with each other and with first creation. getAppConfig and addWebAppConfig
        // call init without this lock.
        synchronized (AppGlobal.class) {
            mApplicationContext = applicationContext;
            init();
        }
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * manifest离线包cache处理 逻辑原型
     */
    private void init() {
        // The set is created when missing so it is non-null even when no context is available.
        if (mManifestList == null) {
            mManifestList = new HashSet<String>();
        }
        // Without a context nothing else is set up, so mAppConfigs keeps its prior value, possibly
        // null, and getAppConfig then returns null.
        if (mApplicationContext == null) {
            return;
        }
        mAppPackageName = mApplicationContext.getPackageName();

        // 应用外部存储目录
        File f = mApplicationContext.getExternalFilesDir(null);
        // Set true up front and cleared only when no writable directory can be found.
        mIsStorageEnable = true;
        // getExternalFilesDir returns null when external storage is unavailable. The fallback
        // first tries the external storage root and, if that can't be written, the writable
        // sibling directory with the most free space.
        if (f == null) {

            mStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File fDir = new File(mStorageDirectory);
            if (!fDir.canWrite()) {
                mStorageDirectory = getSDCardDir();
                if (mStorageDirectory == null) {
                    mIsStorageEnable = false;
                    AppLog.e(TAG, "没有可写入的sdcard控件，关闭离线缓存");
                    // Returning here skips loading app configs, so with no writable storage
                    // mAppConfigs keeps its prior value and no host roots are read.
                    return;
                }

                AppLog.w(TAG, "通过非正常渠道获取sdcard存储路径： " + mStorageDirectory);
            }

        } else {
            mStorageDirectory = f.getAbsolutePath();

        }

        // A new list replaces any existing one, so configs added earlier through addWebAppConfig
        // or setWebAppConfig are discarded whenever init runs again.
        mAppConfigs = new ArrayList<WebAppConfig>();
        PAConfig paConfig = new PAConfig();
        paConfig.init(mApplicationContext);
        ArrayList<HashMap<String, String>> appList = PAConfig.getList("apps");

        if (appList != null) {

            AppLog.e(TAG, "获取应用配置信息列表：" + appList.size());

            for (HashMap<String, String> appConfgMap : appList) {
                WebAppConfig appConfig = new WebAppConfig();
                appConfig.setAppId(appConfgMap.get("APP_ID"));
                // Boolean flags are true only for the exact string "true"; a missing key, null or
                // "TRUE" gives false.
                appConfig.setOpenCache(("true".equals(appConfgMap.get("IS_OPEN_CACHE"))));
                appConfig.setHostWebroot(appConfgMap.get("HOST_WEBROOT"));
                appConfig.setVersion(appConfgMap.get("VERSION"));
                appConfig.setManifest(appConfgMap.get("MANIFEST"));
                appConfig.setInterceptRequestFiles(appConfgMap.get("INTERCEPT_REQUEST_FILES"));
                appConfig.setReplaceLocalpath(("true".equals(appConfgMap.get("IS_REPLACE_LOCALPATH"))));
                appConfig.setJavascriptInterfaceName(appConfgMap.get("JAVASCRIPT_INTERFACE_NAME"));
                appConfig.setOfflineEnable(("true".equals(appConfgMap.get("IS_OFFLINE_ENABLE"))));
                appConfig.setSupportUnder30Api(("true".equals(appConfgMap.get("IS_SUPPORT_UNDER_30API"))));
                // SDCARD_ROOT, ASSETS_CACHE_FOLDER and LOAD_TIMEOUT are global entries, so each
                // app in the list gets the same values.
                appConfig.setSdcardRoot(PAConfig.getConfig("SDCARD_ROOT"));
                appConfig.setAssetsCacheFolder(PAConfig.getConfig("ASSETS_CACHE_FOLDER"));
                String timeout = PAConfig.getConfig("LOAD_TIMEOUT");
                try {
                    // A null or non-numeric LOAD_TIMEOUT makes parseInt throw
                    // NumberFormatException. The empty catch then leaves the config's own timeout
                    // unchanged.
                    int time = Integer.parseInt(timeout);
                    appConfig.setLoadTimeout(time);
                } catch (Exception e) {

                }
                this.mAppConfigs.add(appConfig);

                if (!TextUtils.isEmpty(appConfig.getHostWebroot())) {
                    HOST_WEBROOT = appConfig.getHostWebroot();
                    if (!HOST_WEBROOT.endsWith("/")) {
                        HOST_WEBROOT += "/";
                    }
                }
                AppLog.e(TAG, "设置当前app访问主机名：" + HOST_WEBROOT);

            }

        }
    }

    /**
     * Scans the parent of the external storage directory and returns the writable child with the
     * largest free size. It returns null when the listing fails or no child qualifies.
     */
    private static String getSDCardDir() {

        String pathDir = null;
        String tempPathDir = null;

        long freeSizeMax = 0;
        long tempSize = 0;

        File sdfile = null;
        File parentFile = null;
        File[] listFiles = null;

        sdfile = Environment.getExternalStorageDirectory();

        parentFile = sdfile.getParentFile();
        listFiles = parentFile.listFiles();
        if (listFiles == null) {
            return null;
        }

        for (int i = 0; i < listFiles.length; i++) {
            if (listFiles[i].canWrite()) {

                tempPathDir = listFiles[i].getAbsolutePath();

                tempSize = FileUtils.getSDFreeSize(tempPathDir);

                AppLog.w(TAG, "目录：" + tempPathDir + "可用大小：" + tempSize);
                // The comparison is strictly greater-than and the maximum starts at 0, so a
                // directory reporting 0 free bytes is never chosen, and on ties the first listed
                // is kept. For example, sizes 0, 500, 500 pick the second entry.
                if (tempSize > freeSizeMax) {
                    pathDir = tempPathDir;
                    freeSizeMax = tempSize;
                }
            }
        }

        return pathDir;

    }

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.mAppPackageName = appPackageName;
    }

    public String getCacheFile() {
        return mCacheFile;
    }

    public void setCacheFile(String cacheFile) {
        this.mCacheFile = cacheFile;
    }

    public String getSdcardRoot() {
        return mSdcardRoot;
    }

    public void setSdcardRoot(String sdcardRoot) {
        this.mSdcardRoot = sdcardRoot;
    }

    public String getStorageDirectory() {
        return mStorageDirectory;
    }

    public void setStorageDirectory(String storageDirectory) {
        this.mStorageDirectory = storageDirectory;
    }

    public boolean isStorageEnable() {
        return mIsStorageEnable;
    }

    public void setStorageEnable(boolean isStorageEnable) {
        this.mIsStorageEnable = isStorageEnable;
    }

    public void setApplicationContext(Context applicationContext) {
        this.mApplicationContext = applicationContext;
    }

    public List<WebAppConfig> getAppConfigs() {
        return mAppConfigs;
    }

    /**
     * 获取与URL SEARCH相关的配置信息
     *
     * @param search
     * @return 匹配的配置，没有时为null
     */
    public WebAppConfig getAppConfig(String search) {

        // An empty or missing list triggers one lazy init. The list can still be empty afterwards
        // when there is no context, storage is not writable or the apps list is absent.
        if (mAppConfigs == null || mAppConfigs.size() <= 0) {
            init();
        }
        if (mAppConfigs == null || mAppConfigs.size() <= 0) {
            // 没有任何配置，防止空指针
            return null;
        }

        WebAppConfig config = null;
        // List order decides: the first config whose non-empty host root prefixes the search URL
        // is returned, so overlapping roots resolve to the earlier entry.
        for (WebAppConfig app : mAppConfigs) {
            if (app != null) {
                String host = app.getHostWebroot();
                if (TextUtils.isEmpty(host)) {
                    continue;
                }
                if (isConfigHostURL(search, host)) {
                    config = app;
                    break;
                }
            }
        }
        return config;
    }

    public boolean isConfigHostURL(String url, String host) {
        String tempUrl = "";
        String tempHostUrl = host;
        if (url.startsWith("https:")) {
            tempUrl = url.replace("https:", "");
        } else if (url.startsWith("http:")) {
            tempUrl = url.replace("http:", "");
        }
        if (host.startsWith("https:")) {
            tempHostUrl = host.replace("https:", "");
        } else if (host.startsWith("http:")) {
            tempHostUrl = host.replace("http:", "");
        }
        // A url with neither scheme leaves tempUrl empty, which matches only a host that reduces
        // to an empty string.
        if (tempUrl.startsWith(tempHostUrl)) {
            return true;
        }

        return false;
    }

    /**
     * 添加appConfig配置
     *
     * @param webAppConfig
     */
    public void addWebAppConfig(WebAppConfig webAppConfig) {
        //应用标识记录
        Tools.setAppCopyFileDone(mApplicationContext, webAppConfig.getAppId(), true);
        // The copy-done flag for the app id is recorded before this check, so it is set even when
        // the config ends up not being added. init creates the list only when a context exists and
        // storage is writable; otherwise mAppConfigs stays null and the config is dropped.
        if (mAppConfigs == null) {
            init();
        }

        if (mAppConfigs != null) {
            mAppConfigs.add(webAppConfig);
        }

    }

    public void setWebAppConfig(String appid, boolean isOpenManifestCache, String host_url) {
        boolean isExist = false;
        if (mAppConfigs != null && mAppConfigs.size() > 0) {
            // Every config with a matching app id is updated, not only the first. Only the cache
            // flag changes, so host_url is ignored for an existing id.
            for (WebAppConfig appConfig : mAppConfigs) {
                if (appConfig.getAppId().equals(appid)) {
                    isExist = true;
                    appConfig.setOpenCache(isOpenManifestCache);
                }
            }
        }

        if (!isExist) {

            // A new app gets fixed defaults: the webVersion.json and manifest.json file names, the
            // manifestAndroid interface name, every optional feature switched off, and the global
            // config entries.
            WebAppConfig webAppConfig = new WebAppConfig();
            webAppConfig.setAppId(appid);
            webAppConfig.setHostWebroot(host_url);
            webAppConfig.setOpenCache(isOpenManifestCache);
            webAppConfig.setVersion("webVersion.json");
            webAppConfig.setManifest("manifest.json");
            webAppConfig.setInterceptRequestFiles("");
            webAppConfig.setReplaceLocalpath(false);
            webAppConfig.setJavascriptInterfaceName("manifestAndroid");
            webAppConfig.setOfflineEnable(false);
            webAppConfig.setSupportUnder30Api(false);
            webAppConfig.setSdcardRoot(PAConfig.getConfig("SDCARD_ROOT"));
            webAppConfig.setAssetsCacheFolder(PAConfig.getConfig("ASSETS_CACHE_FOLDER"));
            String timeout = PAConfig.getConfig("LOAD_TIMEOUT");
            try {
                int time = Integer.parseInt(timeout);
                webAppConfig.setLoadTimeout(time);
            } catch (Exception e) {

            }

            // Adding goes through addWebAppConfig, so the copy-done flag is also set for this id.
            // HOST_WEBROOT is not updated from host_url here.
            addWebAppConfig(webAppConfig);

        }
    }
}
