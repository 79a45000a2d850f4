/*
 * Runs one paged data-sync pass for a single sync type and records its outcome in the shared
 * IMSyncVersion. startFetchDataSync runs the pass on the caller's thread, and startFetchDataASync
 * hands it to ThreadPools. Both go through syncData. syncData skips a pass that is already
 * handling data or is stopped, marks the version as running, calls the subclass's start(), then
 * sets the final status and notifies the listener. Each page a subclass fetches is meant to go
 * through handlexDatadStatus, and stop() can end that page loop from another thread.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncType;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;

/**
 * 同步基类 抽象类
 */
public abstract class IMSyncDataRequestBase {
    protected final String TAG = "IMBaseSyncDataRequest";
    public boolean isStop = false;
    private long lastTime = 0;
    protected IMSyncVersion mSyncVersion;
    protected IMDataSyncListener mIMDataSyncListener;
    /**
     * totalPage and totalRecord start at -1 and pageNo starts at 1; this class never changes them,
     * so getTotalPage and getPageNo report whatever a subclass assigns.
     */
    protected int totalPage = -1;
    protected int totalRecord = -1;
    protected int pageNo = 1;
    protected final int PAGE_SIZE;
    private boolean m_isError;

    /**
     * IMSyncDataRequestBase构造函数<br>
     *
     * @param listener
     *            同步数据监听器
     * @param syncVersion
     *            同步版本
     * @param pageSize
     *            分页大小
     */
    public IMSyncDataRequestBase(IMDataSyncListener listener, IMSyncVersion syncVersion, int pageSize) {
        mIMDataSyncListener = listener;
        // Non-positive sizes fall back to 50: a pageSize of 0 or -3 gives 50, while 20 stays 20.
        this.PAGE_SIZE = pageSize > 0 ? pageSize : 50;
        this.mSyncVersion = syncVersion;
        PALog.v(TAG, "init: " + (listener != null ? listener.getClass().getSimpleName() : "null") + "   type:" + syncVersion);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public IMDataSyncType getType() {
        return mSyncVersion.getType();
    }

    protected abstract void start();

    private void syncData(){
        // The error flag starts true, so a start() that returns without ever calling
        // handlexDatadStatus ends as a failure.
        m_isError = true;
        isStop = false;
        lastTime = System.currentTimeMillis();
        // Both early returns leave the sync status untouched and call no listener.
        if(mSyncVersion.isHandleData()){
            PALog.v(TAG, "syncData   已经正在拉取了，歇会 ... " + mSyncVersion);
            isStop = true;
            return;
        }
        if (mSyncVersion.isStop()) {
            PALog.d(TAG, "syncdata saveVersion..(" + mSyncVersion + ") stop");
            // 停止掉
            isStop = true;
            return;
        }
        // While start() runs the status is 1; afterwards it becomes 2 on success or 3 on failure.
        mSyncVersion.setSyncStatus(1);

        try {
            start();
        } catch (Exception e) {
            PALog.e(TAG, "Sync错误 " + mSyncVersion + ":" + e.getMessage());
            e.printStackTrace();
            m_isError = true;
        }
        // Setting isStop here makes any later handlexDatadStatus call for this pass return before
        // saving a client version.
        isStop = true;
        if(m_isError){
            mSyncVersion.setSyncStatus(3);
            // Both final callbacks use status 2: the error one passes isEnd false and the success
            // one passes isEnd true, so a listener tells them apart by obj and isEnd.
            callback("error", 2, false);
            PALog.v(TAG, "syncData   拉取失败 ...");
        }else {
            mSyncVersion.setSyncStatus(2);
            callback("ok", 2, true);
            PALog.v(TAG, "syncData   拉取正常停止 ...");
        }

        PALog.v(TAG, "同步接口 " + mSyncVersion + " 时间" + (System.currentTimeMillis() - lastTime));
    }

    /**
     * 同步启动
     */
    public void startFetchDataSync() {
        PALog.v(TAG, "startFetchDataSync ...");
        syncData();
    }

    /**
     * 停止同步 强制停止 分页同步的某个接口同步中会停止
     */
    public void stop() {
        // Locking on this pairs with the synchronized block in handlexDatadStatus, so a stop lands
        // either before or after a page's client version is saved, never midway.
        synchronized (this) {
            PALog.v(TAG, "要求停止" + "  is stop:" + isStop);
            isStop = true;
        }
    }

    /**
     * 异步启动同步函数
     */
    public void startFetchDataASync() {
        PALog.v(TAG, "startFetchDataASync ...");
        // The pass runs on a pool thread and this method returns at once, so the outcome reaches
        // only the listener.
        ThreadPools.execute(new Runnable() {

            @Override
            public void run() {
                syncData();

            }
        });
    }

    public long getLocalVersion() {
        return mSyncVersion.getValue();
    }

    public long getLocalNewVersion() {
        return mSyncVersion.getServerValue();
    }

    /**
     * Status 1 clears the error flag and any other status sets it, so the last page decides the
     * outcome. The listener is called and the server version saved before the stop check, with a
     * null or empty v counted as "0". The client version moves only if the listener returned
     * true and v is not empty. Returns true only when the page was saved and isEnd is false. A
     * non-numeric v throws NumberFormatException.
     */
    protected boolean handlexDatadStatus(int status, String objectStr, boolean isEnd, String v) {
        boolean result = false;
        isResultError(status);
        result = callback(objectStr, status, isEnd);
        PALog.i(TAG, "syncdata  handlexDatadStatus.." + "(" + mSyncVersion + ") result: " + result + "   version:" + v);
        String newVersion = v;
        if(TextUtils.isEmpty(newVersion)){
            newVersion = "0";
        }
        // The server version only rises: with a stored value of 10, v "8" keeps 10 and v "12"
        // stores 12, and an empty v becomes "0", which never raises a non-negative value.
        saveNewVersion(newVersion);
        boolean morePage = false;
        // 确保线程安全
        synchronized (this) {
            PALog.v(TAG, "数据回来3" + "  is stop:" + isStop);
            if (isStop) {
                return morePage;
            }
            if (result && !TextUtils.isEmpty(v)) {
                // An unchanged version is only logged; it is still saved and the page still counts
                // as saved.
                if(Long.parseLong(v) == getLocalVersion()){
                    PALog.e(TAG, "版本号出现错误  " + mSyncVersion + "  version:" + v);
                }
                saveVersion(v);
            } else {
                return morePage;
            }
        }
        if(!isEnd){
            morePage =  true;
        }
        return morePage;
    }

    private void isResultError(int status) {
        if(status == 1){
            m_isError = false;
        }else{
            m_isError = true;
        }
    }

    protected void saveVersion(String v) {
        // Long.parseLong throws NumberFormatException when v is not numeric.
        mSyncVersion.setValue(Long.parseLong(v));
    }

    protected void saveNewVersion(String v) {
        PALog.d(TAG, "syncdatanew  saveVersion.." + "(" + mSyncVersion + ") version: " + v);
        long oldValue = getLocalNewVersion();
        long newValue = Long.parseLong(v);
        if(oldValue < newValue) {
            mSyncVersion.setServerValue(newValue);
        }
    }

    protected boolean callback(String obj, int status, boolean isEnd) {
        boolean result = false;
        // Without a listener the result stays false, so handlexDatadStatus saves no client version
        // and asks for no further page.
        if (mIMDataSyncListener != null) {
            PALog.v(TAG, "callback:" + mIMDataSyncListener.getClass().getSimpleName() + " code:" + status);
            result = mIMDataSyncListener.onIMDataSyncResult(mSyncVersion.getType(), obj, status, isEnd);
        } else {
            PALog.w(TAG, "没有回调？ 坑嗲   code:" + status);
        }
        return result;
    }
}
