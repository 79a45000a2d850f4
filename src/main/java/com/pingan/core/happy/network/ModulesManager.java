/*
 * Keeps the app's web resource modules current: it unpacks zip archives bundled in the app's
 * assets into the web root on first launch or after an app update, asks a server which modules
 * exist or need upgrading, and downloads and unpacks update archives. Each module version is
 * recorded in the module database. Every network request stores an integer request type as the
 * first element of its data array, and onHttpFinish branches on that type. The counters and lists
 * filled by those branches are shared state that reset clears, so a check must fill the entity
 * list before downLoadModle can use it. Listeners are called from HTTP callbacks and from
 * thread-pool workers.
 */
package com.pingan.core.happy.network;

import android.os.Environment;

import com.pingan.core.happy.AppGlobal;
import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.entity.ModuleVersionEntity;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.download.HttpDownloadResponse;
import com.pingan.core.im.http.listener.HttpProgressListener;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.happy.listener.CheckInitAppListener;
import com.pingan.core.happy.listener.ModuleUpgradeListener;
import com.pingan.core.happy.listener.ModulesRequestListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.happy.utils.DecompressZip;
import com.pingan.core.happy.utils.FileUtil;
import com.pingan.core.happy.utils.JsonUtils;
import com.pingan.core.happy.utils.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: ModulesManager</p>
 * <p>Description:功能: 版本更新相关，以及内置压缩包处理</p>
 */
public class ModulesManager implements HttpProgressListener{
    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = ModulesManager.class.getSimpleName();

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static ModulesManager mModulesManager;

    /**
     * Request-type codes stored as the first element of each request's data. They mark the
     * requests from requestModules, upgradeModule, checkModuleUpgrade and the per-entity
     * downLoadModle, in that order.
     */
    private static final int REQUEST_TYPE_MODULES = 0;
    private static final int REQUEST_TYPE_MODULES_DOWNLOAD = 1;
    private static final int MODULE_CHECK_UPDATE = 2;//模块版本查询更新
    private static final int MODULE_UPDATE = 3;//模块更新
    /**
     * Modules with a non-zero update flag from the last check response. The MODULE_CHECK_UPDATE
     * branch replaces it, downLoadModle reads it, and the MODULE_UPDATE branch compares its size
     * to the counters.
     */
    private List<ModuleVersionEntity> mVersionEntities;
    private boolean initDecompressCompleted;
    private boolean isCalled;
    /**
     * count tallies every MODULE_UPDATE response, successful or not, and successLoadCount tallies
     * only those with state code 0. Both are reset to zero by reset.
     */
    private int count = 0;
    private int successLoadCount = 0;
    /**
     * Entities whose archive downloaded successfully, each with its local file path set. The list
     * is handed to decompressModuleZip once every download has succeeded.
     */
    private List<ModuleVersionEntity> mDownloadedModules = new ArrayList<>() ;

    private AppGlobal mAppGlobal = AppGlobal.getInstance();
    private ModulesRequestListener mModulesRequestListener;
    private CheckInitAppListener mCheckInitAppListener;
    private ModuleUpgradeListener mModuleUpgradeListener;
    /**
     * Server-side info for the module that upgradeModule is fetching. On a successful unzip it is
     * written to the database and passed to the listener, then set back to null.
     */
    private ModuleInfo moduleInUpgrading;

    private ModulesManager(){

    }

    /**
     * Double-checked creation: the lock is only taken while no instance exists yet.
     */
    public static ModulesManager getInstance() {
        if (mModulesManager == null) {
            synchronized ( ModulesManager.class ) {
                if (mModulesManager == null) {
                    mModulesManager = new ModulesManager();
                }
            }
        }
        return mModulesManager;
    }


    /**
     * Clears the called flag and stores the listener. If initial decompression is already marked
     * complete, the flag is set again at once.
     */
    public void setCheckInitAppListener(CheckInitAppListener listener) {
        this.isCalled = false;
        this.mCheckInitAppListener = listener;
        if (initDecompressCompleted) {
            onInitCompleted();
        }
    }

    /**
     * Sets the flag under the instance lock, so it is not written at the same time as other code
     * synchronized on this object.
     */
    private void onInitCompleted() {
        synchronized ( this ) {
            this.isCalled = true;
        }
    }

    /**
     * description:解压内置更新包
     *
     * @throws Exception
     */
    public void decompressPreInstalledModule() throws Exception {
        // On first launch, every archive listed under "webresource" is unpacked. Each entry maps
        // path (the asset file), name (the module id and target folder), version and isModule.
        if (mAppGlobal.isFirstLaunch()) {//首次启动，直接将内置压缩包解压缩
            int count = 0;
            try {
                List<HashMap<String, String>> maps =  PAConfig.getList("webresource") ;
                for (int i = 0; i < maps.size(); i ++) {
                    HashMap<String, String> item = maps.get(i) ;
                    InputStream zipFile = mAppGlobal.getApplicationContext().getAssets().open(item.get("path"));
                    String target = mAppGlobal.getWebroot()  + File.separator + item.get("name") ;
                    // An unzip result of "0" counts as success. Any other result only leaves the
                    // counter unchanged.
                    if (new DecompressZip(zipFile, target).unzip().equals("0")) {
                        count++ ;
                    }
                }

                // All or nothing: versions are written only if every archive unpacked. For
                // example, with three entries where two succeed, count is 2 and not 3, so an
                // exception is thrown and nothing is recorded. An empty list also fails because
                // count must exceed zero.
                if (count == maps.size() && count > 0) {
                    for (int i = 0; i < maps.size(); i++) {
                        HashMap<String, String> item = maps.get(i);
                        ModuleInfo info = new ModuleInfo();
                        String mid = item.get("name");
                        String version = item.get("version");
                        String isModule = item.get("isModule");
                        info.setMid(mid);
                        info.setVersion(version);
                        FinanceDBController.getInstance().getModuleDao().updateModule(info);
                        // Each entry flagged "Y" overwrites "last_mid", so the last flagged entry
                        // in list order is the one kept.
                        if (isModule.equals("Y")) {
                            FinanceDBController.getInstance().getFinanceConfigDao().updateConfig("last_mid", mid);
                        }
                    }
                    // setLaunched runs only after the version is persisted and updateLastModule
                    // succeeds. Any failure before it leaves the next start still treated as a
                    // first launch.
                    PAHappy.getInstance().persistAppVersion();
                    //update 最新模块
                    if (!PAHappy.getInstance().updateLastModule(PAHappy.getInstance().getLastModuleId())) {
                        throw new Exception("初始化解压缩失败");
                    }
                    mAppGlobal.setLaunched();
                } else {
                    PALog.i(TAG, "初始化解压缩失败");
                    throw new Exception("初始化解压缩失败");
                }
            } catch (IOException e) {
                // An asset that cannot be opened or read is logged and rethrown. Other exceptions
                // pass straight through to the caller.
                PALog.i(TAG, "初始化解压缩失败，内置压缩包文件读取异常");
                throw e;
            }
        } else {
            // On later launches the archives are unpacked again only when the app package changed.
            // Unlike the first-launch path, this path empties the web root first and records each
            // module as soon as it unpacks. It throws on the first failed archive, so the entries
            // before it stay recorded.
            if (PAHappy.getInstance().isExistAppUpdate()) {//判断是否安装包有更新，从而重新解压模块
                List<HashMap<String, String>> maps =  PAConfig.getList("webresource") ;
                try{
                    //清空资源目录
                    String rootPath = mAppGlobal.getWebroot() + File.separator;
                    FileUtil.deleteDirectory(rootPath);
                    for (int i = 0; i < maps.size(); i ++) {
                        HashMap<String, String> item = maps.get(i) ;
                        String mid = item.get("name");
                        String version = item.get("version");
                        String isModule = item.get("isModule");
                        InputStream zipFile = mAppGlobal.getApplicationContext().getAssets().open(item.get("path"));
                        String target = mAppGlobal.getWebroot() + File.separator + item.get("name");
                        if (new DecompressZip(zipFile, target).unzip().equals("0")) {
                            ModuleInfo info = new ModuleInfo();
                            info.setMid(mid);
                            info.setVersion(version);
                            FinanceDBController.getInstance().getModuleDao().updateModule(info);
                            if (isModule.equals("Y")) {
                                FinanceDBController.getInstance().getFinanceConfigDao().updateConfig("last_mid", mid);
                            }
                        } else {
                            throw new Exception("初始化解压缩失败");
                        }
                    }
                    if (!PAHappy.getInstance().updateLastModule(PAHappy.getInstance().getLastModuleId())) {
                        throw new Exception("初始化解压缩失败");
                    }
                } catch (Exception e) {
                    throw e;
                }

                // The app version is saved only after every archive and updateLastModule succeed.
                // A failure therefore leaves isExistAppUpdate true, and the next call tries the
                // whole update again.
                PAHappy.getInstance().persistAppVersion();

            }
        }
    }


    /**
     * description:解压下载的更新包
     *
     * @param versionEntities
     */
    public void decompressModuleZip(final List<ModuleVersionEntity> versionEntities) {
        // Runs on the thread pool, so the caller returns at once. The finally block reports to the
        // listener exactly once per task: code 0 only when updateLastModule succeeded, and 1 in
        // every other case, including exceptions.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            boolean mTag = false ;//判断最新模块是否更新成功
            @Override
            public void run() {
                // Local tally of unpacked archives, separate from the download counter field.
                int count = 0;
                try {
                    AppGlobal mAppGlobal = AppGlobal.getInstance();
                    for (ModuleVersionEntity entity : versionEntities) {
                        String target = mAppGlobal.getWebroot() + File.separator + entity.getModulesName();
                        if (new DecompressZip(entity.getLocalPath(), target).unzip().equals("0")) {
                            PALog.i(TAG, "成功解压Modules到" + target);
                            count++;
                        }
                    }

                    // The database is touched only if every archive unpacked. For example, if one
                    // of two entities fails, count is 1 and not 2, no versions are written, mTag
                    // stays false and the listener gets 1.
                    if (count == versionEntities.size()) {
                        for (ModuleVersionEntity entity : versionEntities) {
                            FinanceDBController.getInstance().getModuleDao().updateModule(entity.getModuleInfo());
                        }
                        //update 最新模块
                        mTag = PAHappy.getInstance().updateLastModule(PAHappy.getInstance().getLastModuleId()) ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // mModuleUpgradeListener must already be set, which downLoadModle does before
                    // any download starts.
                    mModuleUpgradeListener.onUpgradeFinish(mTag ? 0 : 1, "资源包更新失败！", null);
                }
            }
        });

    }


    /**
     * description:查询模块信息
     *
     * @param longitude
     * @param latitude
     */
    public void requestModules(double longitude, double latitude, ModulesRequestListener requestListener) {
        // Stores the listener and clears the shared counters and lists before sending. The reply
        // is handled in the REQUEST_TYPE_MODULES branch of onHttpFinish.
        this.mModulesRequestListener = requestListener;
        reset();
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        String modulesApi = PAConfig.getConfig("url_modules");
        HttpActionRequest mHttpActionRequest = new HttpActionRequest(mAppGlobal.getBaseUrl() + modulesApi, "post");
        HashMap<String, String> mParamData = new HashMap<>();
        mParamData.put("platform", "Android");
        mParamData.put("longitude", "");
        mParamData.put("latitude", "");
        mHttpActionRequest.setParamData(mParamData);
        mHttpActionRequest.setData(REQUEST_TYPE_MODULES, "");
        // Connect and read timeouts are 20 seconds each, written in milliseconds.
        mHttpActionRequest.setConnectTimeOut(20 * 1000);
        mHttpActionRequest.setReadTimeOut(20 * 1000);
        mHttpActionRequest.setHttpListener(this);
        HttpConnector.sendHttpRequest(mHttpActionRequest);
    }

    /**
     * description:检查模块更新
     *
     * @param moduleInfo
     */
    public boolean checkModuleUpgrade(ModuleInfo moduleInfo) {
        // This overload sends no request and always returns false.
        return false;
    }

    /**
     * Sends the core module and the given module as matching comma-separated name and version
     * lists in one GET request. The outcome arrives only through onCheckFinish, and the return
     * value is always false. A "core" row must exist in the module table, or getMid is called on
     * null.
     */
    public boolean checkModuleUpgrade(ModuleInfo moduleInfo, ModulesRequestListener requestListener) {
        this.mModulesRequestListener = requestListener;
        reset();
        ModuleInfo currentCore =  FinanceDBController.getInstance().getModuleDao().getModule("core") ;
        String url = PAConfig.getConfig("url_module_check_upgrade");
        HttpActionRequest mHttpActionRequest = new HttpActionRequest(url, "get");
        HashMap<String, String> mParamData = new HashMap<>();
        String modulesNames = currentCore.getMid() + "," + moduleInfo.getMid();
        // If local resources were modified, "0,0" is sent so the server sees both modules as
        // outdated. Otherwise, for example, core 1.0.3 and module 2.1 send "1.0.3,2.1".
        String modulesVersions =  PAHappy.getInstance().isResourceModified() ? "0,0" : currentCore.getVersion() + "," + moduleInfo.getVersion();
        mParamData.put("modulesNames", modulesNames);
        mParamData.put("modulesVersions", modulesVersions);
        mParamData.put("platform", "Android");
        mParamData.put("appVersion", ApplicationUtil.getAppVersion(mAppGlobal.getApplicationContext()));
        mParamData.put("appID", PAConfig.getConfig("bank_app_id"));
        mHttpActionRequest.setParamData(mParamData);
        mHttpActionRequest.setData(MODULE_CHECK_UPDATE, "defalut");
        mHttpActionRequest.setHttpListener(this);
        HttpConnector.sendHttpRequest(mHttpActionRequest);
        // After sending, appends the local versions of both modules to the update info that
        // PAHappy collects.
        String info = "本地资源包 " + currentCore.getMid() + " 最新版本：" + currentCore.getVersion() + "\r\n" +
                "本地资源包 " + moduleInfo.getMid() + " 最新版本：" + moduleInfo.getVersion() + "\r\n";
        PAHappy.getInstance().appendUpdateInf(info);
        return false;
    }

    /**
     * description:下载模块版本
     *
     * @param upgradeListener
     */
    public void downLoadModle(ModuleUpgradeListener upgradeListener) {
        // Starts one download for each entity from the last check, and each result comes back as
        // MODULE_UPDATE. A null or empty list returns without calling the listener.
        this.mModuleUpgradeListener = upgradeListener;
        if(mVersionEntities != null && mVersionEntities.size() > 0) {
            for (int i = 0; i < mVersionEntities.size() ; i++) {
                downLoadModle(mVersionEntities.get(i)) ;
            }
        } else {
            return;
        }

    }

    /***
     * 下载模块资源压缩文件
     */
    private void downLoadModle(ModuleVersionEntity moduleVersionEntity) {
        // The archive is saved in the cache temp folder as the module name plus ".zip". The entity
        // is stored as the second element of the request data so that onHttpFinish can get it
        // back.
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        String savePath = mAppGlobal.getCacheTempPath();
        HttpDownloadRequest mHttpDownloadRequest = new HttpDownloadRequest(mAppGlobal.getApplicationContext(), moduleVersionEntity.getUpdateUrl(), savePath);
        PALog.i(TAG, moduleVersionEntity.getUpdateUrl());
        mHttpDownloadRequest.setHttpListener(this);
        mHttpDownloadRequest.setSaveFileName(moduleVersionEntity.getModulesName() + ".zip");
        mHttpDownloadRequest.setData(MODULE_UPDATE, moduleVersionEntity);
        mHttpDownloadRequest.setConnectTimeOut(20 * 1000);
        mHttpDownloadRequest.setReadTimeOut(20 * 1000);
        HttpConnector.sendHttpRequest(mHttpDownloadRequest);
    }




    /**
     * description:判断Core模块是否需要升级
     *
     * @return
     */
    private boolean checkCoreModuleUpgrade() {
        // Returns true only when a local core row exists and its version compares lower than the
        // server core version cached by requestModules.
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        ModuleInfo currentCore = FinanceDBController.getInstance().getModuleDao().getModule("core");
        if (currentCore != null &&
                currentCore.compareVersion(mAppGlobal.getServerModulesVersion().get("core")) < 0) {
            return true;
        }
        return false;
    }

    /**
     * description:升级指定模块
     *
     * @param moduleInfo
     * @param listener
     * @param forceUpgrade
     */
    public void upgradeModule(ModuleInfo moduleInfo, ModuleUpgradeListener listener, boolean forceUpgrade) {
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        this.mModuleUpgradeListener = listener;

        // Looks the module up in the server version cache filled by requestModules. Without that
        // earlier call, or if the module is not in the cache, moduleInUpgrading is null and
        // getVersion below throws.
        moduleInUpgrading = mAppGlobal.getServerModulesVersion().get(moduleInfo.getMid());

        String modulesDownloadApi = PAConfig.getConfig("url_modules_download");
        String savePath = mAppGlobal.getCacheTempPath();

        JSONArray modulesArray = new JSONArray();

        // The core module is added when it is outdated or the upgrade is forced. The resulting
        // "modules" parameter is a JSON array of name and version objects, core first when
        // present, then the requested module.
        if (checkCoreModuleUpgrade() || forceUpgrade) {
            JSONObject core = new JSONObject();
            try {
                core.put("name", "core");
                core.put("version", mAppGlobal.getServerModulesVersion().get("core").getVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            modulesArray.put(core);
        }

        JSONObject module = new JSONObject();
        try {
            module.put("name", moduleInfo.getName());
            module.put("version", moduleInUpgrading.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modulesArray.put(module);

        String modulesListJson = modulesArray.toString();
        HashMap<String,String> mParamData = new HashMap<>() ;
        mParamData.put("platform", "Android");
        mParamData.put("appVersion",  ApplicationUtil.getAppVersionName(mAppGlobal.getApplicationContext())) ;
        mParamData.put("modules", modulesListJson) ;

        HttpDownloadRequest mHttpDownloadRequest = new HttpDownloadRequest(mAppGlobal.getApplicationContext(), mAppGlobal.getApiUrl(modulesDownloadApi), savePath);
        // Only the type is stored as data. onHttpBegin uses this type to fire onUpgradeStart.
        mHttpDownloadRequest.setData(REQUEST_TYPE_MODULES_DOWNLOAD);
        mHttpDownloadRequest.setPostUrlParamData(mParamData);
        mHttpDownloadRequest.setHttpListener(this);
        HttpConnector.sendHttpRequest(mHttpDownloadRequest);
    }


    @Override
    public void onHttpFinish(HttpResponse response) {
        // Every request this class sends stores an Object array whose first element is the Integer
        // type.
        Object[] objs = (Object[]) response.getHttpRequest().getData();
        final Integer requestType = (Integer) objs[0];
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        switch (requestType) {
            case REQUEST_TYPE_MODULES:
                // A non-zero state code or missing body is reported as -1 with two empty lists.
                if (((HttpActionResponse) response).getStateCode() != 0 || ((HttpActionResponse) response).getResponseData() == null) {
                    mModulesRequestListener.onRequestFinish(-1, new ArrayList<ModuleInfo>(), new ArrayList<ModuleInfo>());
                    break;
                }
                JSONObject modules = (JSONObject) ((HttpActionResponse) response).getResponseData();
                JSONObject dataObject = null ;
                try{
                    dataObject = modules.getJSONObject("data") ;
                }catch (JSONException e){
                    e.printStackTrace();
                    PALog.w(TAG, "json解析找不到data");
                    mModulesRequestListener.onRequestFinish(-1, new ArrayList<ModuleInfo>(), new ArrayList<ModuleInfo>());
                    break;
                }
                JSONArray clJsonArray = JsonUtils.getJsonArray(dataObject, "modules");
                JSONArray allJsonArray = JsonUtils.getJsonArray(dataObject, "allModules");
                ArrayList<ModuleInfo> currentLocationModule = JsonUtils.convertJsonToList(clJsonArray);
                ArrayList<ModuleInfo> allModule = JsonUtils.convertJsonToList(allJsonArray);

                // Caches the server versions from allModules. checkCoreModuleUpgrade and
                // upgradeModule read this cache later.
                mAppGlobal.cacheServerModulesVersion(JsonUtils.convertJsonToMap(allJsonArray));

                mModulesRequestListener.onRequestFinish(0, currentLocationModule, allModule);
                break;
            case REQUEST_TYPE_MODULES_DOWNLOAD:
                final HttpDownloadResponse modulesDownloadResponse = (HttpDownloadResponse) response;
                final String zipPath = modulesDownloadResponse.getFilePath();
                if (modulesDownloadResponse.getStateCode() != 0) {
                    mModuleUpgradeListener.onUpgradeFinish(1, "资源包更新失败！", null);
                    break;
                }

                // Unpacking runs on the thread pool, so the listener below is called from a worker
                // thread, not from the HTTP callback.
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        AppGlobal mAppGlobal = AppGlobal.getInstance();
                        String target = mAppGlobal.getWebroot();
                        if (new DecompressZip(zipPath, target).unzip().equals("0")) {
                            PALog.i(TAG, "成功解压Modules到" + target);
                            //更新modules的版本到数据库
                            FinanceDBController.getInstance().getModuleDao().updateModule(moduleInUpgrading);
                            // The reference is copied before the field is cleared, so the listener
                            // still receives the upgraded module.
                            ModuleInfo moduleUpgraded = moduleInUpgrading;
                            mModuleUpgradeListener.onUpgradeFinish(0, "成功更新模块", moduleUpgraded);
                            moduleInUpgrading = null;
                        } else {
                            mModuleUpgradeListener.onUpgradeFinish(1, "资源包更新失败！", null);
                        }
                    }
                });
                break;
            case MODULE_CHECK_UPDATE:
                HttpActionResponse versionResponse = (HttpActionResponse) response;
                // Reported as 0 when no module needs updating, the first entity's flag when some
                // do, and -1 on a non-zero state code. If parsing throws, the value set so far is
                // kept. For example, entities with flags "2" and "1" report 2.
                int updateFlag = 0;

                try {
                    JSONObject versionJson = (JSONObject) versionResponse.getResponseData();
                    if (versionResponse.getStateCode() == 0) {
                        mVersionEntities = getModuleVersionEntities(versionJson);
                        if (mVersionEntities.size() == 0) {
                            updateFlag = 0 ;
                        } else {
                            updateFlag = Integer.parseInt(mVersionEntities.get(0).getUpdateFlag());
                        }

                    } else {
                        updateFlag = -1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mModulesRequestListener.onCheckFinish(updateFlag, "");
                break;
            case MODULE_UPDATE:
                // Decompression starts once every entity has downloaded successfully. If any
                // download fails, failure is reported when the last response arrives. For example,
                // with three entities of which two succeed, the third response leaves
                // successLoadCount at 2 and count at 3, so onUpgradeFinish gets 1 once.
                count++ ;
                HttpDownloadResponse appDownloadResponse = (HttpDownloadResponse) response;
                ModuleVersionEntity versionEntity = (ModuleVersionEntity) objs[1];
                if (appDownloadResponse.getStateCode() == 0) {
                    versionEntity.setLocalPath(appDownloadResponse.getFilePath());
                    mDownloadedModules.add(versionEntity) ;
                    successLoadCount ++ ;
                }
                if (successLoadCount == mVersionEntities.size()) {
                    decompressModuleZip(mDownloadedModules);
                } else if (count == mVersionEntities.size()){
                    mModuleUpgradeListener.onUpgradeFinish(1, "", null);
                }
                break;
        }
    }

    /**
     * Keeps only entries with a non-zero update flag, and a resource modification forces each flag
     * to "1". The server version of every entry is appended to the update info, whether it is kept
     * or not. On a parse error, the entities collected so far are returned.
     */
    private List<ModuleVersionEntity> getModuleVersionEntities(JSONObject versionJson) {
        List<ModuleVersionEntity> versionEntities = new ArrayList<>();

        try {
            JSONArray jsonArray = versionJson.getJSONArray("responseBody");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String modulesName = JsonUtils.getString(jsonObject, "modulesName");
                String updateFlag = JsonUtils.getString(jsonObject, "updateFlag");
                updateFlag = PAHappy.getInstance().isResourceModified() ? "1" : updateFlag ;
                String updateUrl = JsonUtils.getString(jsonObject, "updateUrl");
                String lastVersion = JsonUtils.getString(jsonObject, "lastVersion");

                int flag = Integer.parseInt(updateFlag);
                if (flag != 0) {
                    ModuleVersionEntity entity = new ModuleVersionEntity(modulesName, updateFlag,
                            updateUrl, lastVersion);
                    versionEntities.add(entity);
                }
                String info = "服务器资源包 " + modulesName + " 最新版本：" + lastVersion + "\r\n";
                PAHappy.getInstance().appendUpdateInf(info);
            }
            return versionEntities;
        } catch (Exception e) {
            PALog.e(TAG, "json数据解析失败！");
            return versionEntities;
        }
    }

    /**
     * Builds a fixed one-entry list from hard-coded values.
     */
    public List<ModuleVersionEntity> getDemoList() {
        List<ModuleVersionEntity> versionEntities = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            ModuleVersionEntity entity = new ModuleVersionEntity("tzb", "1",
                    "http://down.360safe.com/360mobilemgr/360box_web.apk", "1.002");
            versionEntities.add(entity);
        }
        return versionEntities;
    }

    @Override
    public void onHttpBegin(HttpRequest request) {
        // Only the upgradeModule download fires onUpgradeStart. Every other type is ignored here.
        Object[] objs = (Object[]) request.getData();
        final Integer requestType = (Integer) objs[0];
        switch (requestType) {
            case REQUEST_TYPE_MODULES_DOWNLOAD:
                mModuleUpgradeListener.onUpgradeStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgress(HttpRequest request, float percent, long excuteLength, long sumLength) {
        // Progress updates are read but ignored for every request type.
        Object[] objs = (Object[]) request.getData();
        final Integer requestType = (Integer) objs[0];
        switch (requestType) {
            default:
                break;
        }
    }

    /**
     * Called at the start of requestModules and checkModuleUpgrade, so counters and lists from an
     * earlier round do not mix with the next one.
     */
    private void reset () {
        count = 0 ;
        successLoadCount = 0 ;
        if (mVersionEntities != null) {
            mVersionEntities.clear();
        }
        if (mDownloadedModules != null) {
            mDownloadedModules.clear();
        }
    }


}
