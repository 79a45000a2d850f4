/*
 * Keeps one IMSyncVersion per synced data type in a process-wide singleton and drives fetching of
 * whichever types are out of date. Server versions arrive either as a caller-supplied array
 * indexed by key minus one, or from a versions HTTP call whose JSON body holds one "k<key>" field
 * per type. For each type the local and server versions are compared and, if a fetch is due, its
 * request class is built by reflection and run sync or async. syncLocalAll spaces repeat runs with
 * a growing interval, and LoginSyncAll also feeds IMDataSyncProgress.
 */
package com.pingan.paimkit.plugins.syncdata;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.http.SyncHttpManager;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMAttentionPublicSyncRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMFriendsSyncRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMPublicAccountInfoSyncRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMSynGroupAllChangeInfoRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMUserInfoSyncRequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IMDataSyncController implements HttpSimpleListener {
    private static final String TAG = IMDataSyncController.class.getSimpleName();

    /**
     * Created lazily in getInstance; volatile so the double-checked locking there publishes a
     * fully built controller to other threads.
     */
    public static volatile IMDataSyncController sInstance;

    /**
     * Built once from two config entries; onHttpFinish only processes responses whose request URL
     * equals this string exactly.
     */
    private String mVersionsUrl = PAConfig.getConfig("UserHost") + PAConfig.getConfig("GetVersionsURL");
    /**
     * 判断是否要增量 控制时间
     */
    private long lastTime = 0, maxTime = 10;

    /**
     * Counts syncAll runs. syncLocalAll multiplies it by baseTime to get the next minimum gap in
     * seconds and resets it to 1 once it passes 10, so the gap grows 10, 20, ... up to 100 s and
     * then restarts at 10.
     */
    private int fetchCount = 1;

    private static final int baseTime = 10;

    //是否同步、增量网络数据
    boolean isSyncNetData = true;

    /**
     * Holds only the five types registered in the constructor; other IMDataSyncType values such as
     * thirdBind have no entry, so lookups for them return null.
     */
    private Map<IMDataSyncType, IMSyncVersion> mDataSyncStatus;


    private IMDataSyncController()
    {
        mDataSyncStatus = new HashMap<IMDataSyncType, IMSyncVersion> (10);

        // Keys are the server-side version slots: syncAll indexes a version array with key - 1 and
        // json2Version reads body field "k" + key. So key 10 needs an array of at least 10 entries
        // and a "k10" field.
        dataSyncPut(IMDataSyncType.userinfo, 1, IMUserInfoSyncRequest.class);

        dataSyncPut(IMDataSyncType.friends, 3, IMFriendsSyncRequest.class);

        dataSyncPut(IMDataSyncType.publicAccountInfo, 6, IMPublicAccountInfoSyncRequest.class);

        dataSyncPut(IMDataSyncType.attentionPublicList, 7, IMAttentionPublicSyncRequest.class);

        dataSyncPut(IMDataSyncType.synGroupAllChangeInfo, 10, IMSynGroupAllChangeInfoRequest.class);

        // Loads each registered type's stored version from the database and clears its stop flag,
        // so the controller is ready to sync once built.
        Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
        for (IMSyncVersion values : c_values) {
            values.getSyncVersion();
        }

    }

    public static IMDataSyncController getInstance() {
        if (sInstance == null) {
            synchronized (IMDataSyncController.class) {
                if (sInstance == null) {
                    sInstance = new IMDataSyncController();
                }
            }
        }

        return sInstance;
    }

    /**
     * The map key comes from the version object, so registering a type twice keeps only the last
     * registration.
     */
    private void dataSyncPut(IMDataSyncType type, int key, Class<?> request) {
        IMSyncVersion syncVersion = new IMSyncVersion(type, key, request);
        mDataSyncStatus.put(syncVersion.getType(), syncVersion);
    }

    /**
     * 保存每一模块的处理状态（见 IMSyncVersion.DSY_*）
     **/
    synchronized public void saveDataSyncStatus(IMDataSyncType type, int status) {
        // The type must be registered or get returns null and this throws. Statuses outside
        // DSY_NONE..DSY_ERROR are rejected by setSyncStatus without notice; valid ones are written
        // to the database.
        IMSyncVersion syncVersion = mDataSyncStatus.get(type);
        syncVersion.setSyncStatus(status);
    }

    public void clearSynVersionData(IMDataSyncType type)
    {
    	// Raising the stop flag first makes setValue calls on this version ignored while the local
    	// version is zeroed and saved; lowering it afterwards lets syncing resume. Each flag
    	// change is persisted as well.
    	startClearVersion(type);
        IMSyncVersion syncVersion = mDataSyncStatus.get(type);
        syncVersion.clearValue();
        stopClearVersion(type);
    }
    
    synchronized public boolean isHandleData(IMDataSyncType type) {
        IMSyncVersion syncVersion = mDataSyncStatus.get(type);
        return syncVersion.isHandleData();
    }

    /**
     * 判断是否停止Sync数据
     */
    synchronized public boolean isStopHandleData(IMDataSyncType type) {
        IMSyncVersion syncVersion = mDataSyncStatus.get(type);
        return syncVersion.isStop();
    }

    /**
     * 停止Sync数据
     */
    synchronized public void startClearVersion(IMDataSyncType type) {
        PALog.v(TAG, "开始清除版本：" + type);
        mDataSyncStatus.get(type).setStop(true);
    }

    /**
     * 恢复Sync数据
     */
    synchronized public void stopClearVersion(IMDataSyncType type) {
        PALog.v(TAG, "结束清除版本：" + type);
        mDataSyncStatus.get(type).setStop(false);
    }

    /**
     * Sets and saves the stop flag on every registered version, after which their setValue calls
     * are ignored until stopClearVersion or a reload through getSyncVersion clears it.
     */
    public void stopAll() {
        Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
        for (IMSyncVersion values : c_values) {
            values.setStop(true);
        }
    }


    synchronized public int getHandleData(IMDataSyncType type) {
        IMSyncVersion syncVersion = mDataSyncStatus.get(type);
        return syncVersion.getSyncStatus();
    }

    /**
     * True as soon as any registered type reports DSY_HANDLE; false when none does, including when
     * every type is still DSY_NONE.
     */
    synchronized public boolean isHandleData() {
        boolean result = true;
        Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
        for (IMSyncVersion values : c_values) {
            int stat = values.getSyncStatus();
            if (stat ==  IMSyncVersion.DSY_HANDLE) {
                return result;
            }
        }
        result = false;
        return result;
    }

    
    public boolean isSyncNetData() {
		return isSyncNetData;
	}

    /**
     * 设置是否同步、增量网络数据
     * @param isSyncNetData 是否同步
     */
	public void setSyncNetData(boolean isSyncNetData) {
		this.isSyncNetData = isSyncNetData;
	}

	/**
     * 获取接口版本号
     */
    public void syncNetAll(final IMDataSyncListener listener) {

        PALog.d(TAG, "syncAll start...");
        SyncHttpManager httpManager = new SyncHttpManager();
        // The reply arrives asynchronously in onHttpFinish on this controller, which parses the
        // versions and then runs syncAll(listener).
        httpManager.getVersions(this, null, new Object[]{listener});
    }

    public void syncLocalAll(final IMDataSyncListener listener) {
        //判断：是否有网络
        if (!NetworkTool.isNetworkAvailable(AppGlobal.getInstance().getApplicationContext())) {
            PALog.e(TAG, "没有连接网络!");
        } else {

            // A run starts only if more than maxTime seconds have passed since lastTime. Example:
            // a passing call with fetchCount 2 sets maxTime to 20, so the next call must come more
            // than 20 s after this one.
            long tmpTime = System.currentTimeMillis();

            if (tmpTime - lastTime > maxTime * 1000) {
                PALog.v(TAG, "时间到，拉取  old时间：" + lastTime + "  最新时间:" + tmpTime);
                lastTime = tmpTime;
                if(fetchCount > 10){
                    fetchCount = 1;
                }
                maxTime = fetchCount * baseTime;

                // syncAll runs on a pool thread, where it bumps fetchCount and resets lastTime;
                // without network the call only logs and nothing is scheduled.
                ThreadPools.execute(new Runnable() {
                    @Override
                    public void run() {
                        syncAll(listener);
                    }
                });
            } else {
                PALog.v(TAG, "时间没有到，不用拉取  old时间：" + lastTime + "  最新时间:" + tmpTime);
            }
        }
    }


    /**
     * With maxTime at 0, the next syncLocalAll passes the check as long as any millisecond has
     * elapsed since lastTime.
     */
    public void clearMaxTime(){
        maxTime = 0;
    }

    /**
     * serverVersion needs at least as many entries as the largest registered key (10). Each value
     * can only raise the stored server version. The versions are recorded even when isSyncNetData
     * is false, but then nothing is fetched.
     */
    public void syncAll(final IMDataSyncListener listener, long[] serverVersion) {

        PALog.i(TAG, "syncdata  SyncAll" + "  isSyncNetData:" + isSyncNetData);

        fetchCount++;

        Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
        for (IMSyncVersion values : c_values) {
            values.setServerValue(serverVersion[values.getKey() - 1]);
        }

        if (isSyncNetData) {
            lastTime = System.currentTimeMillis();
            PALog.i(TAG, "syncdata  SyncAll  c_values:" + c_values.size());

            for (IMSyncVersion values : c_values) {
                sync(listener, values);
            }
        }
    }

    /**
     * Uses whatever server versions are already stored. A type never given one keeps 0, and
     * needRequest then reports it as needing a fetch.
     */
    public void syncAll(final IMDataSyncListener listener) {
        PALog.i(TAG, "syncdata  SyncAll");
        fetchCount++;
        if (isSyncNetData) {
            lastTime = System.currentTimeMillis();
            Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
            for (IMSyncVersion values : c_values) {
                sync(listener, values);
            }
        }
    }

    /**
     * 同步所有数据进入数据库
     */
    public void LoginSyncAll(final IMDataSyncListener listener, long[] serverVersion) {
       	PALog.i(TAG, "syncdata  LoginSyncAll");

        lastTime = System.currentTimeMillis();

        Collection<IMSyncVersion> c_values = mDataSyncStatus.values();

        // Reloads every version from the database before server versions are applied; the reload
        // resets the in-memory fields first and clears the stop flags.
        for (IMSyncVersion values : c_values) {
            values.getSyncVersion();
        }

        // With no array given, versions are fetched synchronously on the calling thread. If the
        // reply is missing, not code 200, or cannot be parsed, the method returns without fetching
        // anything.
        if (serverVersion == null) {
            PALog.i(TAG, "syncdata  LoginSyncAll 没有数据，正在跟服务器同步数据");
            SyncHttpManager httpManager = new SyncHttpManager();
            HttpResponse response = httpManager.getVersions(listener);
            boolean isT = json2Version(response);
            if (!isT) {
                return;
            }
        } else {
            for (IMSyncVersion values : mDataSyncStatus.values()) {
                values.setServerValue(serverVersion[values.getKey() - 1]);
            }
        }

        if (isSyncNetData) {
        	// Resets the progress tracker before requests are added, so progress counts only this
        	// login run.
        	IMDataSyncProgress.getInstance().startProgress();
        	
            for (IMSyncVersion values : mDataSyncStatus.values()) {
                syncDataRequest(listener, values);
            }
        }

    }

    /**
     * 异步
     */
    private void syncDataRequest(final IMDataSyncListener listener, final IMSyncVersion sync_version) {
    	IMDataSyncProgress progress = IMDataSyncProgress.getInstance();
    	
        // Each type either adds its async request to the progress list or, when already current,
        // adds 10 to progress and reports code 0 (LATEST) with the latest flag set. A null request
        // from a failed reflective build is neither tracked nor reported.
        if(sync_version.needRequest()) {
            IMSyncDataRequestBase request = sync_version.newInstanceRequest(listener);
            
            if (request != null) {
            	progress.addRequest(request);
            	
                request.startFetchDataASync();
            }
        }else {
        	progress.updateProgress(sync_version.getType());
        	
            if (listener != null)
                listener.onIMDataSyncResult (sync_version.getType(), null, 0, true);
        }

    }

    private void sync(final IMDataSyncListener listener, final IMSyncVersion sync_version) {
        sync(listener, sync_version, false);
    }

    /**
     * isSync selects startFetchDataSync on the calling thread versus startFetchDataASync. The
     * public wrappers below fix it, and the two-argument private form always uses async.
     */
    private void sync(final IMDataSyncListener listener, final IMSyncVersion sync_version, boolean isSync) {

        if (isSyncNetData) {
            if (sync_version.needRequest()) {
                syncDataByType(listener, sync_version, isSync);
            }else {
                if (listener != null)
                    listener.onIMDataSyncResult (sync_version.getType(), null, 0, true);
            }
        }
    }

    public void syncDataByTypeSync(final IMDataSyncListener listener, final IMSyncVersion sync_version) {
        syncDataByType(listener, sync_version, true);
    }

    public void syncDataByTypeASync(final IMDataSyncListener listener, final IMSyncVersion sync_version)  {
        syncDataByType(listener, sync_version, false);
    }


    /**
     * 同步数据
     */
    public void syncDataByType(final IMDataSyncListener listener, final IMSyncVersion sync_version, boolean isSync) {
    	
        // Does not consult needRequest, so the request is built and started whatever the versions
        // say; a null from a failed build is skipped silently.
        if (isSyncNetData) {
            IMSyncDataRequestBase request = sync_version.newInstanceRequest(listener);
            if (request != null) {
                if (isSync) {
                    request.startFetchDataSync();
                }else {
                    request.startFetchDataASync();
                }
            }
        }
    }

    /**
     * Get Versions
     */
    @Override
    public void onHttpFinish(HttpResponse response) {
        // Exceptions are printed and not rethrown to the caller that delivered the response.
        try {
            String requestUrl = response.getHttpRequest().getUrl();
            PALog.v(TAG, "请求地址:" + requestUrl);
            if (mVersionsUrl.equals(requestUrl)) {
                processGetVersion(response);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void processGetVersion(HttpResponse response) {
        PALog.d(TAG, "syncdata processGetVersion.. response: " + response);
        try {
            //拿到监听器
            IMDataSyncListener listener = (IMDataSyncListener) response.getHttpRequest().getData();

            // The listener comes from the data attached to the originating request. syncAll runs
            // only when the versions parsed, on the thread that delivered the response.
            boolean version = json2Version(response);
            if (version) {
                syncAll(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Json To SyncVersion
     */
    private boolean json2Version(HttpResponse response) {
        boolean result = false;

        try {
            JSONObject jsonObject = HttpBasicMethod.Factory.create().getResponseJSONObject(response);
            // Only a JSON object with code 200 counts as success. A missing "body" object makes
            // the loop throw, which is caught and leaves the result false.
            if (jsonObject != null && jsonObject.optInt("code", 0) == 200) {
                /** json2Version */
                JSONObject body = jsonObject.optJSONObject("body");

                Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
                for (IMSyncVersion values : c_values) {
                    // An absent "k<key>" field reads as -1, which setServerValue ignores because
                    // it never lowers the stored version; e.g. stored 0 and no k3 field keeps
                    // friends at 0.
                    long _version = body.optLong(values.getKeyStr(), -1);
                    values.setServerValue(_version);
                }
                result = true;
            } else {
                PALog.e(TAG, "syncdata processGetVersion.. get versions error...");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
