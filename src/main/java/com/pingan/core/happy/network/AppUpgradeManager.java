/*
 * Checks a server for a newer build of the app, then downloads the APK into the external download
 * folder and reports both steps to caller-supplied listeners. One lazily created instance handles
 * both steps. It is also the HTTP callback for each request it sends, and tags each request with
 * an integer code so that onHttpBegin, onProgress and onHttpFinish can route the response. The
 * check stores the download URL in shared state, and downloadApp later reads it, so a check (or
 * setmDownloadUrl) must come first.
 */
package com.pingan.core.happy.network;

import android.os.Environment;

import com.pingan.core.happy.AppGlobal;
import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.download.HttpDownloadResponse;
import com.pingan.core.im.http.listener.HttpProgressListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.happy.listener.AppDownloadListener;
import com.pingan.core.happy.listener.AppUpgradeListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.happy.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpgradeManager implements HttpProgressListener, HttpSimpleListener {

    /**
     * Log tag used for the download URL, the saved path and parse warnings.
     */
    private static final String TAG = AppUpgradeManager.class.getSimpleName();
    /**
     * Integer tags stored with setData on each request and read back with an Integer cast in every
     * callback; they must stay distinct.
     */
    private static final int REQUEST_TYPE_APP_CHECK_UPGRADE = 0;
    private static final int REQUEST_TYPE_APP_DOWNLOAD      = 1;
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AppUpgradeManager mAppUpgradeManager;
    /**
     * Only the most recent listener is kept, so a new check replaces the listener of any earlier
     * check still in flight.
     */
    private AppUpgradeListener mAppUpgradeListener;
    private AppDownloadListener mAppDownloadListener;
    /**
     * Set from the server reply of the last check, cleared to null at the start of each check
     * response, and used as the source URL by downloadApp.
     */
    private String mDownloadUrl;
    private String appVersion;
    private String latestVersion;

    private AppUpgradeManager() {
    }

    /**
     * Creates the instance on first use; the second null test inside the lock keeps two racing
     * callers from each building one.
     */
    public static AppUpgradeManager getInstance() {
        if (null == mAppUpgradeManager) {
            synchronized (AppUpgradeManager.class) {
                if (null == mAppUpgradeManager) {
                    mAppUpgradeManager = new AppUpgradeManager();
                }
            }
        }
        return mAppUpgradeManager;
    }

    /**
     * 检查App版本升级
     */
    public void checkAppUpgrade(AppUpgradeListener appUpgradeListener) {
        // Kept in a field because the result arrives later in onHttpFinish, not from this call.
        mAppUpgradeListener = appUpgradeListener;
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        String url = PAConfig.getConfig("url_apk_check_upgrade");
        HttpActionRequest mHttpActionRequest = new HttpActionRequest(url, "get");
        HashMap<String, String> mParamData = new HashMap<String, String>();
        mParamData.put("platform", "Android");
        // The installed version is sent so the server can decide whether an update is needed.
        mParamData.put("appVersion", ApplicationUtil.getAppVersion(mAppGlobal.getApplicationContext()));
        mParamData.put("appID", PAConfig.getConfig("bank_app_id"));
        mHttpActionRequest.setParamData(mParamData);
        mHttpActionRequest.setConnectTimeOut(20000);
        mHttpActionRequest.setReadTimeOut(20000);
        // Tags the request so onHttpFinish parses it as an upgrade check.
        mHttpActionRequest.setData(REQUEST_TYPE_APP_CHECK_UPGRADE);
        mHttpActionRequest.setHttpListener(this);
        HttpConnector.sendHttpRequest(mHttpActionRequest);
    }

    /**
     * 下载App
     */
    public void downloadApp(AppDownloadListener appDownloadListener) {
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        mAppDownloadListener = appDownloadListener;

        // The APK is saved as <app_name>.apk in a download folder under external storage; filePath
        // is built only to remove an older copy.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
        String filePath = savePath + File.separator + PAConfig.getConfig("app_name") + ".apk";
        File file = new File(filePath);
        // A leftover file from an earlier download is deleted first so the new file starts from an
        // empty slot.
        if (file.exists()) {
            file.delete();
        }
        // Uses the URL from the last check; if no check has succeeded, mDownloadUrl is null.
        HttpDownloadRequest mHttpDownloadRequest = new HttpDownloadRequest(mAppGlobal.getApplicationContext(), mDownloadUrl, savePath);
        PALog.i(TAG, mDownloadUrl);
        mHttpDownloadRequest.setHttpListener(this);
        mHttpDownloadRequest.setSaveFileName(PAConfig.getConfig("app_name") + ".apk");
        // Tags the request so the begin, progress and finish callbacks forward to the download
        // listener.
        mHttpDownloadRequest.setData(REQUEST_TYPE_APP_DOWNLOAD);
        mHttpDownloadRequest.setConnectTimeOut(20000);
        mHttpDownloadRequest.setReadTimeOut(20000);
        HttpConnector.sendHttpRequest(mHttpDownloadRequest);
    }

    /**
     * Reads back the tag set when the request was sent and handles the matching response type.
     */
    @Override
    public void onHttpFinish(HttpResponse response) {    	
    	AppGlobal mAppGlobal = AppGlobal.getInstance();
        int requestCode = (Integer) response.getHttpRequest().getData();

        switch (requestCode) {
            case REQUEST_TYPE_APP_CHECK_UPGRADE:
                HttpActionResponse appResponse = (HttpActionResponse) response;
                int forceUpdate = 0;
                String describe = null;
                String appSize = null;
                String appDownloadUrl=null;
                // Cleared before parsing so a failed check leaves no stale URL for downloadApp.
                mDownloadUrl = null;
                int stateCode = appResponse.getStateCode();

                // A state code of 0 is taken as a successful reply; any other code ends in result
                // -1.
                if (stateCode == 0) {

                    // 1、读取服务器返回的数据
                    JSONObject dataObject;
                    try {
                        java.lang.Object th =  appResponse.getResponseData();                        
                        dataObject = ((JSONObject) th);
                        // The useful fields sit under "responseBody"; if the data is not a JSON
                        // object or lacks that key, the listener gets -1 and the break leaves the
                        // outer switch at once.
                        dataObject = dataObject.getJSONObject("responseBody");
                    } catch (Exception e) {// 处理JSON解析异常情况
                        e.printStackTrace();
                        PALog.w(TAG, "json解析找不到data");
                        mAppUpgradeListener.onCheckFinish(-1, appDownloadUrl, "", "");
                        break;
                    }

                    // 2、解析数据
                    try {
                        appVersion = JsonUtils.getString(dataObject,"appVersion");
                        latestVersion=JsonUtils.getString(dataObject,"lastAppVersion");
                        String forceUpdateStr = JsonUtils.getString(dataObject,"updateFlag");
                        // updateFlag picks the result sent to the listener. For example "2" gives
                        // onCheckFinish(2, url, size, message); a missing or non-numeric flag
                        // makes parseInt throw and the catch turns it into -1.
                        forceUpdate=Integer.parseInt(forceUpdateStr);
                        describe = JsonUtils.getString(dataObject,"updateMsg");
                        appSize = JsonUtils.getString(dataObject,"appSize");
                        appDownloadUrl = JsonUtils.getString(dataObject,"appDownLoadUrl");
                        // Set last, so if any earlier step throws, mDownloadUrl stays null.
                        mDownloadUrl = appDownloadUrl;
                       
                    } catch (Exception e) {
                        e.printStackTrace();
                        forceUpdate = -1;
                    }

                    // 3、返回升级更新结果
                    String info ="apk 本地版本：" + ApplicationUtil.getAppVersion(mAppGlobal.getApplicationContext()) + " 服务器最新版本：" + latestVersion +"\r\n";  
                    // Appends a line comparing the local and server versions; it runs only for a
                    // reply with state code 0 whose body was read, even if field parsing failed.
                    PAHappy.getInstance().appendUpdateInf(info);
                    
                } else {                	
                    forceUpdate = -1;
                }
                
                // Values -1 to 2 each reach the listener; any other flag, such as 3, is only
                // logged and the listener is never called.
                switch (forceUpdate) {
                    case -1:// 网络连接错误
                        mAppUpgradeListener.onCheckFinish(-1, appDownloadUrl, "", "");
                        break;
                    case 0:// 没有升级
                        // For "no update" the size is empty and the message is a fixed text saying
                        // the app is already up to date.
                        mAppUpgradeListener.onCheckFinish(0, appDownloadUrl, "", "App已经是最新版本，不需要更新");
                        break;
                    case 1:// 升级
                        mAppUpgradeListener.onCheckFinish(1, appDownloadUrl, appSize, describe);
                        break;
                    case 2:// 强制升级
                        mAppUpgradeListener.onCheckFinish(2, appDownloadUrl, appSize, describe);
                        break;
                    default:
                        PALog.w(TAG, "json解析到错误的升级状态");
                        break;
                }

                break;
            case REQUEST_TYPE_APP_DOWNLOAD:
                HttpDownloadResponse appDownloadResponse = (HttpDownloadResponse) response;
                String savedFilePath = appDownloadResponse.getFilePath();
                // A nonzero state code reports -1 with an empty path; otherwise the listener
                // receives 0 and the path of the saved file.
                if (appDownloadResponse.getStateCode() != 0) {
                    mAppDownloadListener.onDownloadFinish(-1, "下载失败", "");
                    break;
                }
                mAppDownloadListener.onDownloadFinish(0, "下载完成", savedFilePath);
                PALog.i(TAG, savedFilePath);
                break;
        }
    }

    /**
     * Builds a map from module name to version out of the array at data.modules and hands it to
     * AppGlobal. If the array cannot be read, an empty map is still cached, replacing any earlier
     * one.
     */
    private void cacheModulesVersionInfo(AppGlobal mAppGlobal, HttpActionResponse moduleInfoResponse) {
        // 1、读取服务器返回的数据
        JSONArray responseDataArray = null;
		try {
			responseDataArray = ((JSONObject) moduleInfoResponse.getResponseData()).getJSONObject("data").getJSONArray("modules");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        HashMap<String, ModuleInfo> mModuleInfoHashMap = new HashMap<String, ModuleInfo>();
        if (responseDataArray != null) {
	        // An element without a name or version is skipped alone; a repeated name overwrites
	        // the earlier entry because the map is keyed by name.
	        for (int i = 0; i < responseDataArray.length(); i++) {
	        	try {
					ModuleInfo tempModuleInfo = new ModuleInfo();
					
					// 模块名称
					tempModuleInfo.setMid(responseDataArray.getJSONObject(i).getString("name"));
					// 模块版本号
					tempModuleInfo.setVersion(responseDataArray.getJSONObject(i).getString("version"));
					
					mModuleInfoHashMap.put(tempModuleInfo.getMid(), tempModuleInfo);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
        }
        mAppGlobal.cacheServerModulesVersion(mModuleInfoHashMap);
    }

    /**
     * Serialises the modules stored in the local database as a JSON object with a "modules" array,
     * returning {"modules":[]} when the query gives null or no rows.
     */
    private String getLocalModulesVersionJsonString() {
        ArrayList<ModuleInfo> mModuleInfoList = FinanceDBController.getInstance().getModuleDao().queryModule();
        JSONObject modulesJsonObject = new JSONObject();
        JSONArray modulesJsonArray = new JSONArray();
        try {
        	// The array is put into the object before it is filled, so entries added later still
        	// appear in the output.
        	modulesJsonObject.put("modules", modulesJsonArray);
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        if ((mModuleInfoList != null) && (mModuleInfoList.size() != 0)) {
            for (int i = 0; i < mModuleInfoList.size(); i++) {
            	try {
            		JSONObject nameJson = new JSONObject();
            		nameJson.put("name", mModuleInfoList.get(i).getMid());
            		
            		JSONObject versionJson = new JSONObject();
            		versionJson.put("version", mModuleInfoList.get(i).getVersion());
            		
            		// Each module adds two array entries, a name object followed by a version
            		// object.
            		modulesJsonArray.put(nameJson);
            		modulesJsonArray.put(versionJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        
        return modulesJsonObject.toString();
      } else {
      return modulesJsonObject.toString();
      }
    }

    @Override
    public void onHttpBegin(HttpRequest httpRequest) {
        int requestCode = (Integer) httpRequest.getData();
        switch (requestCode) {
            case REQUEST_TYPE_APP_DOWNLOAD:
                mAppDownloadListener.onDownloadStart();
                break;

        }
    }

    @Override
    public void onProgress(HttpRequest httpRequest, float percent, long excuteLength, long sumLength) {
        int requestCode = (Integer) httpRequest.getData();
        switch (requestCode) {
            case REQUEST_TYPE_APP_DOWNLOAD:
                mAppDownloadListener.onDownloadProgress(percent, excuteLength, sumLength);
                break;
        }
    }

    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    /**
     * Returns the version of the installed app as read from the application context, not the
     * appVersion field filled by the check.
     */
    public String getAppVersion() {    	
    	PALog.e("getAppVersion", "AppGlobal.getInstance().getApplicationContext():" + AppGlobal.getInstance().getApplicationContext());
        return ApplicationUtil.getAppVersion(AppGlobal.getInstance().getApplicationContext());
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Holds the "lastAppVersion" value from the last parsed check reply, or null before any check
     * has set it.
     */
    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }
}
