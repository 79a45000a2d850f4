/*
 * Sets up the storage root and the folder names for the offline web-app cache, under the class
 * lock. It picks a writable storage directory, initializes AppGlobal, and compares the installed
 * version name with the last one recorded through Tools. When the installed version is newer, it
 * creates and saves folder names on first launch, asks each web app's WebAppNativeStorage to copy
 * its files if that is not yet done, and records the version only once every app reports its copy
 * done. Every path that gets past the storage check reads PATH_WWWROOT and PATH_WWWROOT_TEMP from
 * the CACHE_FILE preferences.
 */
package com.pingan.core.manifest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.pingan.core.manifest.log.AppLog;
import com.pingan.core.manifest.utils.Md5Util;
import com.pingan.core.manifest.utils.Tools;
import com.pingan.core.manifest.utils.UnZipFile2WwwrooListener;

import java.io.File;
import java.math.BigInteger;

/**
 * apk解压和复制文件至sdcard
 */
public class UnzipAssets {
    protected static final String TAG = UnzipAssets.class.getSimpleName();

    public static boolean IS_SDCARD_CACHE = true;
    public static String APP_PACKAGE_NAME = "";
    /**
     * Name of the SharedPreferences file that holds the two folder names under the keys "wwwroot"
     * and "wwwroot_temp".
     */
    public static String CACHE_FILE = "_pa_manifest_cache";
    public static String REQUEST_TIME = "request_time";
    /**
     * Both start at "0". If the package lookup fails, CUR_VERSIONNAME keeps its old value, and "0"
     * against a recorded "0" compares equal, which takes the no-copy branch.
     */
    public static String LAST_VERSIONNAME = "0";
    public static String CUR_VERSIONNAME = "0";
    public static String SDCARD_ROOT = "manifest_root";
    /**
     * These defaults also serve as fallbacks when the preferences lack the keys.
     */
    public static String PATH_WWWROOT = "wwwroot";
    public static String PATH_WWWROOT_TEMP = "wwwroot_temp";
    public static WebAppNativeStorage mAppNativeStorage;
    // 默认为false
    private static boolean IS_INIT = false;
    public static String ASSETS_CACHE_FOLDER = "manifest_cache";
    public static String STORAGE_DIRECTORY = "";

    protected static UnZipFile2WwwrooListener mUnZipFile2WwwrooListener;

    /**
     * 初始化，缓存文件的名称，sdcard上解压文件的地址
     * 
     * @param context
     */
    @SuppressLint("NewApi")
    public static void init(Context context) {
        // The class-wide lock makes concurrent callers run one at a time, so the copy loop never
        // runs twice at once.
        synchronized (UnzipAssets.class) {
            AppLog.i(TAG, "init UnzipAssets start =======================");
            if (context == null || IS_INIT) {
                AppLog.i(TAG, "There is no Context. Is this on the lock screen?");
                return;
            }
            
            APP_PACKAGE_NAME = context.getPackageName();
            LAST_VERSIONNAME = Tools.getLastVersionName(context);
            try {
                // A failed lookup is only logged, leaving the previous version name in place.
                CUR_VERSIONNAME = context.getPackageManager().getPackageInfo(APP_PACKAGE_NAME, 16384).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.i(TAG , e.toString() );
            }
            
            
            
            // getExternalFilesDir returns null when shared storage is unavailable. Only then does
            // the code fall back to the external storage root, and to Tools.getSDCardDir if that
            // root is not writable.
            File storeFile = context.getExternalFilesDir(null);
            if (storeFile == null) {
                STORAGE_DIRECTORY = Environment.getExternalStorageDirectory()
                        .toString();

                // 1.先用系统标准取sdcard路径
                File file = new File(STORAGE_DIRECTORY);
                if (!file.canWrite()) { // 证明无法写入到此路径
                    // 2.到达这里，是由于sdcard为硬件故障或存储状态不可读/写入
                    STORAGE_DIRECTORY = Tools.getSDCardDir();
                    if( STORAGE_DIRECTORY == null ) {
                        AppLog.e(TAG , "没有可写入的sdcard控件，关闭离线缓存" );
                    
                        // Returns with IS_INIT still false, so a later call tries again.
                        return;
                    }else {
                        AppLog.w(TAG , "通过非正常渠道获取sdcard存储路径： " + STORAGE_DIRECTORY);
                    }
                }
            } else {
                // storage directory: android/data/app package/files/
                STORAGE_DIRECTORY = storeFile.getAbsolutePath();
            }
            AppLog.d(TAG, "STORAGE_DIRECTORY=" + STORAGE_DIRECTORY);
            
            // AppGlobal初始化配置
            AppGlobal.getInstance().initApp(context);
            
            // Dot-separated parts are compared numerically where both are digits, so "1.10" is newer than "1.9".
            if (compareVersion(CUR_VERSIONNAME, LAST_VERSIONNAME) <= 0) {
                // The installed version is not newer than the recorded one, so only the saved
                // folder names are reloaded. IS_INIT is not set on this path, so each call repeats
                // this work.
                AppLog.i(TAG, "当前版本已经完整复制过assets文件");
                SharedPreferences savedSp = Tools.getSysShare(context, CACHE_FILE);
                PATH_WWWROOT = savedSp.getString("wwwroot", "wwwroot");
                PATH_WWWROOT_TEMP = savedSp.getString("wwwroot_temp", "wwwroot_temp");
            } else {
                if(Tools.isFirstLunch(context)){
                    AppLog.i(TAG, "第一次运行离线缓存时进入");
                    // 获取默认的缓存 file ，文件夹
                    PATH_WWWROOT = Md5Util.makeMd5Sum("wwwroot" + System.currentTimeMillis());
                    PATH_WWWROOT_TEMP =  Md5Util.makeMd5Sum("wwwroot_temp" + System.currentTimeMillis());
                    
                    Tools.saveSysMap(context, CACHE_FILE, "wwwroot", PATH_WWWROOT);
                    Tools.saveSysMap(context, CACHE_FILE, "wwwroot_temp", PATH_WWWROOT_TEMP);
                    Tools.setFirstLunch(context, false);
                }
                
                if (!Tools.isAllFileCopy(context)) {
                    AppLog.i(TAG, "存在没有复制完全的app时进入");
                    // Stays true only if every app config already reports its copy done. A config
                    // copied during this pass still sets it false, so the version name is recorded
                    // on a later init that finds all copies done.
                    boolean isAllCopy = true;
                    for (WebAppConfig mConfig : AppGlobal.getInstance().getAppConfigs()) {
                        AppLog.i(TAG , "appconfig name=" + mConfig.getAppId () );
                        WebAppNativeStorage mAppNativeStorage = new WebAppNativeStorage(mConfig , context);

                        if (!mAppNativeStorage.isCopyFileDone(context)) {
                            AppLog.i(TAG,
                                    "未复制完成  进入复制  appconfig name="+ mConfig.getAppId());
                            isAllCopy = false;
                            mAppNativeStorage.copyFile();
                        }
                    }
                    
                    // 标记全部文件已复制
                    Tools.setAllFileCopy(context, isAllCopy);
                    if (isAllCopy) {
                        Tools.setLastVersionName(context, CUR_VERSIONNAME);
                    }
                }
                
                // Read back from the preferences rather than taken from the fields, so names saved
                // on an earlier run are the ones used.
                SharedPreferences sp = Tools.getSysShare(context, CACHE_FILE);
                PATH_WWWROOT = sp.getString("wwwroot", "wwwroot");
                PATH_WWWROOT_TEMP = sp.getString("wwwroot_temp", "wwwroot_temp");
                AppLog.i(TAG, "PATH_WWWROOT=" + PATH_WWWROOT);
                AppLog.i(TAG, "PATH_WWWROOT_TEMP=" + PATH_WWWROOT_TEMP);
               
                AppLog.i(TAG, "init UnzipAssets end =======================");
                IS_INIT = true;
            }
        }
    }

    /**
     * Returns negative, zero or positive as a is older than, equal to or newer than b. Missing
     * parts count as "0", so "2" equals "2.0.0", and "2.1" beats "2.0.5" at the second part.
     * Digit-only parts are compared through BigInteger, so long numbers cannot overflow. Any other
     * pair is compared as text, so "1.0b" beats "1.0a".
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c = (p.matches("\\d+") && q.matches("\\d+"))
                    ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

}
