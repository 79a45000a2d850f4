/*
 * Gathers device, app, display and network facts from Android system services and Build fields,
 * mostly returning "unknown" for blank values and null when the lookup throws. The central path is
 * getDeviceId: it reuses an id cached under "device"/"deviceId", otherwise derives one by hashing
 * the Wi-Fi MAC, then the IMEI, then a random UUID, each with its own prefix, and stores the
 * result. getIMEI keeps its own cache in the separate "preference" file reached through
 * getSharedPreferences. The package metadata methods share one pattern: look up the app's own
 * PackageInfo and fall back to null or 0 when the package is not found.
 */
package com.pingan.core.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pingan.core.im.log.PALog;

import java.util.UUID;

public class DeviceUtil {
    /** 获到imei的超时事件  */
    final static int GET_IMEI_TIMEOUT = 20 * 1000;
    final static String DEVICE_ID = "device_id";
    final static String TAG = DeviceUtil.class.getSimpleName();

    /**获取当前app名称
     * @param context
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        // Despite its name this holds the app label; it stays null when the package lookup throws.
        String versionName=null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Reads the label through its resource id when there is one, so the name comes from the app's resources.
            // Only NameNotFoundException is caught and turned into null.
            final int v=pi.applicationInfo.labelRes;
            versionName = v != 0 ? context.getResources().getString(v) : pm.getApplicationLabel(pi.applicationInfo).toString();

          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }

          return versionName;
    }

    public static String getVersionName(Context context) {
        
        // Stays null if the package is not found; the failure is only logged at debug level.
        String versionName=null;
        
        try {
          // ---get the package info---
          PackageManager pm = context.getPackageManager();
          PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
          versionName=pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            PALog.d(TAG, e.toString());
        }

        return versionName;
      }
    

    
    public static String getManufacturer(){
    	String manufacturer = Build.MANUFACTURER;
    	// A missing or empty manufacturer becomes "unknown", so this method returns a non-empty
    	// string; unlike getModel it has no try block.
    	if(manufacturer==null||manufacturer.equals("")){
    		manufacturer = "unknown";
    	}
    	return manufacturer;
    }
    
    public static String getModel(){
        String model = null;
        
        try {
            model = Build.MODEL;
            
            if(model == null || model.equals("")){
                model = "unknown";
            }
        } catch (Exception e) {
            // An exception yields null rather than "unknown", so callers must handle both values.
            model = null;
        }
        
        return model;
    }

    /** 获取屏幕分辨率*/
    public static String getScreenResolution(Context ctx){
        String screenResolution = null;
        
        try {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Width and height of the default display in pixels, e.g. 1080 and 1920 give
            // "1080x1920".
            int width = display.getWidth();
            int height = display.getHeight();
            screenResolution = width+"x"+height;
            
            // A 0x0 reading is reported as "unknown"; any exception, such as a missing window
            // service, ends in the catch and returns null instead.
            if(screenResolution == null || screenResolution.equals("") || screenResolution.equals("x") || screenResolution.equals("0x0")){
                screenResolution = "unknown";
            }
            
        }catch(Exception e){
            PALog.e(TAG, e.toString());
            screenResolution = null;
        }
        
        return screenResolution;
    }
    
    /** 获取屏幕分辨率宽度*/
    public static int getResolutionWidth(Activity activity){
        // Needs an Activity because it reads through that Activity's window manager; the value is
        // in pixels.
        Display disply = activity.getWindowManager(). getDefaultDisplay();
        return disply.getWidth();
    }
    /** 获取屏幕分辨率高度*/
    public static int getResolutionHeight(Activity activity){
        Display disply = activity.getWindowManager(). getDefaultDisplay();
        return disply.getHeight();
    }


    /** 获取屏幕密度
     * @param activity
     * @return
     */
    public static int getScreenDensity(Activity activity){
        Display disply = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        disply.getMetrics(dm);

        // density is a float scale factor and the cast truncates it, e.g. 1.5 becomes 1 and 2.75
        // becomes 2.
        return (int) dm.density;

    }

    /** 获取屏幕dpi
     * @param activity
     * @return
     */
    public static int getScreenDensityDPI(Activity activity){
        Display disply = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        disply.getMetrics(dm);
        // densityDpi is already an integer dots-per-inch value, e.g. 480, so no rounding happens
        // here.
        return dm.densityDpi;
    }

    public static String getOSType(){
        return "Android";
    }

    public static String getOSVersion(){
        String OSVersion = null;

        try{
            OSVersion = Build.VERSION.RELEASE;

            // A blank release string becomes "unknown", while an exception gives null.
            if(OSVersion == null || OSVersion.equals("")){
                OSVersion = "unknown";
            }
        }catch(Exception e){
            PALog.e(TAG, e.toString());
            OSVersion = null;
        }
        return OSVersion;
    }

    /** 获取 device id,依次尝试mac、imei、uuid生成并缓存
     * @param context
     * @return device id
     */
    public static String getDeviceId(Context context){

        // The cached id is checked first; on a hit no hardware source is read, which keeps the id
        // stable across calls.
        String deviceid = (String) SharedPreferencesUtil.getValue(context, "device", "deviceId", "");
        if(!TextUtils.isEmpty(deviceid)){
            PALog.i(TAG, "deviceid get cache:"+deviceid);
        }else{
            if(TextUtils.isEmpty(deviceid)){
                // The MAC is tried first; null, empty, or the fixed literal address compared here
                // are skipped, and only the SHA-1 digest of the MAC enters the id after the
                // "AMAC_" prefix.
                String mac = getLocalMacAddress(context);
                if(mac!=null&&!"".equals(mac)&&!"02:00:00:00:00:00".equals(mac)){
                    PALog.i(TAG, "TAG==getDeviceId==mac===" + mac);

                    deviceid = "AMAC_"+PASHA1.sha1Hash(mac);
                }
            }

            if(TextUtils.isEmpty(deviceid)){
                // IMEI is the second source and goes through getIMEI, which has its own cache.
                String imei = getIMEI(context);
                if(imei!=null&&!"".equals(imei)){
                    PALog.i(TAG, "TAG==getDeviceId==imei===" + imei);

                    deviceid = "AIMEI_"+PASHA1.sha1Hash(imei);
                }
            }
            if(TextUtils.isEmpty(deviceid)){
                // getUUID always returns 32 characters, so this last branch always produces a
                // non-empty id.
                String uuid = getUUID();
                if(uuid!=null&&!"".equals(uuid)){
                    PALog.i(TAG, "TAG==getDeviceId==uuid===" + uuid);
                    deviceid = "AUUID_"+PASHA1.sha1Hash(uuid);
                }
            }


            // Whichever source won is persisted, so later calls return it from cache even if a MAC
            // or IMEI becomes readable afterwards.
            SharedPreferencesUtil.setValue(context, "device", "deviceId", deviceid);
            PALog.i(TAG, "deviceId generate:"+deviceid);
        }

        return deviceid;
    }

    private static SharedPreferences getSharedPreferences(Context ctx){
        // A private file separate from the one used for the device id; in this code only getIMEI
        // reads it.
        return  ctx.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }


    public static String getIMEI(Context context){
        final String IMEI_KEY = "imei";
        String imei = null;

        // An empty cached value counts as a miss and triggers a fresh read.
        imei = getSharedPreferences(context).getString(IMEI_KEY, null);
        if(!TextUtils.isEmpty(imei)){
            PALog.i(TAG, "imei get cache:"+imei);
        }else{
            try{
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without phone-state permission this call can throw SecurityException, which the
                // catch turns into null; commit() below writes the value synchronously.
                imei = tm.getDeviceId();

                getSharedPreferences(context).edit().putString(IMEI_KEY, imei).commit();
                PALog.i(TAG, "imei generate:"+imei);
            }catch(Exception e){
                PALog.e(TAG, e.toString());
                imei = null;
            }
        }
        return imei;
    }

    /** 生成去掉分隔符的32位uuid */
    private static String getUUID(){
        String uuid = UUID.randomUUID().toString();
        // randomUUID has the 8-4-4-4-12 layout with hyphens at indices 8, 13, 18 and 23, so these
        // substrings drop them, e.g. "123e4567-e89b-12d3-a456-426614174000" becomes
        // "123e4567e89b12d3a456426614174000".
        return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23)
                + uuid.substring(24);
    }

    public static String getLocalMacAddress(Context context) {
        String macAddress = null;
        try{
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Any exception gives null, which makes getDeviceId fall through to the IMEI.
            macAddress = info.getMacAddress();
        }catch(Exception e){
            PALog.e(TAG, e.toString());
            macAddress = null;
        }
        return macAddress;
    }
      
    public static int getCurrAppVersionCode(Context ctx){
        // 0 is returned when the package is not found.
        int versionCode = 0;
        try{
            // ---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode=pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            PALog.d(TAG, e.toString());
        }
        
        return versionCode;
    }

    public static boolean isNetWorkConnected(Context ctx){
        ConnectivityManager connect = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni  = connect.getActiveNetworkInfo();
        // A null active network means no connection; otherwise all three state checks must pass.
        if (ni != null
                && ni.isAvailable()
                && ni.isConnected()
                && ni.getState() == NetworkInfo.State.CONNECTED ){
            return true;
        }
        return false;
    }
    /** 判断是否是flyme os*/
    public static boolean isFlymeOS(){
        // Exact, case-sensitive match on Build.BRAND.
        if("Meizu".equals(Build.BRAND)){
            return true;
        }else{
            return false;
        }
    }

    /**检查外部存储是否挂载
     * @return true如果挂载,否则为false
     */
    public static boolean isExistsSDCard(){
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    
}
