/*
 * Holds one data type's sync state: its numeric key, local and server version numbers, the request
 * class that fetches it, a status code and a stop flag. Status and stop changes, and clearing the
 * local version, are written straight to the database through SyncVersionDao, while getSyncVersion
 * reads the row back after resetting the fields. needRequest compares the two versions to decide
 * whether a fetch is due, and newInstanceRequest builds the fetcher by reflection, handing it this
 * object.
 */
package com.pingan.paimkit.plugins.syncdata;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.dao.SyncVersionDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 版本基类
 * 维护一条版本所有的信息
 */
public class IMSyncVersion {
	/**
	 * Server field names follow "k" + key, matching getKeyStr; e.g. key 6 gives "k6".
	 */
	public static final String VERSION_USERINFO = "k1";
    public static final String VERSION_THIRD_BIND = "k2";
    public static final String VERSION_FRIENDS = "k3";
    public static final String VERSION_GROUP_MEMBER = "k4";
    public static final String VERSION_GROUP_LIST = "k5";
    public static final String VERSION_PUBLIC_INFO = "k6"; //公共帐号信息

    public static final String VERSION_PUBLIC_ATTENTION = "k7";//关注的公共帐号列表
	public static final String VERSION_KEY_WORD = "k8";//敏感词 同步
    
	public static final String VERSION_SYNC_MSG_HINT = "k9"; //Get提示 同步
    
    
    //处理状态
    public static final int DSY_NONE		= 0;
    /**
     * setSyncStatus accepts 0 to 3 only; DSY_LOW_MAX is the exclusive upper bound and is never
     * stored.
     */
    public static final int DSY_HANDLE	    = 1;
    public static final int DSY_STOP		= 2;
    public static final int DSY_ERROR       = 3;
    public static final int DSY_LOW_MAX     = 4;


    private static final String TAG = IMSyncVersion.class.getSimpleName();

    /**
     * 类别(关键字)
     */
    private IMDataSyncType mType;
    /**
     * 关键字(对应数据库)
     */
    private int mKey;

    /**
     * 本地版本
     */
    private long mValue;

    /**
     * 服务器版本
     */
    private long mServerValue;

    /**
     * 对应的请求类
     */
    private Class<?> mRequestClass;

    /**
     * 处理的状态
     */
    private int mSyncStatus;
    /**
     * While true, setValue ignores new local versions. It starts true and getSyncVersion clears it
     * after the database read.
     */
    private boolean IsStop;


    public IMSyncVersion(IMDataSyncType type, int key, Class<?> request) {
        mType = type;
        mKey = key;
        mRequestClass = request;

        initSyncVersion();
    }

    private void initSyncVersion() {
        mValue = 0;
        mServerValue = 0;
        IsStop = true;
        mSyncStatus = IMSyncVersion.DSY_NONE;
    }

    /**
     * Fields are reset before the DAO reads, so anything it does not set stays at 0 and DSY_NONE.
     */
    public void getSyncVersion() {
        initSyncVersion();

        SyncVersionDao dao = new SyncVersionDao(PMDataManager.defaultDbHelper());
        dao.getSyncVersion(this);

        IsStop = false;
    }

    public void initValue(long server_v, long client_v) {
        mValue = client_v;
        mServerValue = server_v;
    }

    public IMDataSyncType getType() {
        return mType;
    }

    public int getKey() {
        return mKey;
    }

    public String getKeyStr() {
        return "k" + String.valueOf(mKey);
    }

    public long getValue() {
        return mValue;
    }

    public long getServerValue() {
        return mServerValue;
    }

    public Class<?> getRequestClass() {
        return mRequestClass;
    }

    public int getSyncStatus() {
        return mSyncStatus;
    }

    public boolean isStop() {
        return IsStop;
    }

    /**
     * return 之后需要判断是否是NULL
     */
    public IMSyncDataRequestBase newInstanceRequest(IMDataSyncListener listener) {
        IMSyncDataRequestBase mRequestBase = null;
        synchronized (mRequestClass) {
            try {
                // The request class needs a public constructor taking (IMDataSyncListener,
                // IMSyncVersion). If it is absent or throws, the exception is printed and null is
                // returned.
                Constructor<?> constructor = mRequestClass.getConstructor(IMDataSyncListener.class, IMSyncVersion.class);
                mRequestBase = (IMSyncDataRequestBase) constructor.newInstance(listener, this);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }


        return mRequestBase;
    }

    public boolean setSyncStatus(int sync_status) {
        boolean result = false;

        // Example: 3 (DSY_ERROR) is stored and saved and returns true; 4 or -1 leaves the status
        // unchanged and returns false without a save.
        if (sync_status >= DSY_NONE && sync_status < DSY_LOW_MAX) {
            mSyncStatus = sync_status;
            save();
            result = true;
        }

        return result;
    }

    public boolean isHandleData() {
        return mSyncStatus == DSY_HANDLE;
    }

    public void setStop(boolean mIsStop) {
        IsStop = mIsStop;
        save();
    }

    /**
     * 设置本地的版本
     */
    public void setValue(long mValue) {
        // Only updates memory; the new local version reaches the database on the next save(), such
        // as the one inside setStop or setSyncStatus.
        if (!IsStop) {
            this.mValue = mValue;
        }
    }

    /**
     * 小于等于  不改变版本 false
     */
    public boolean setServerValue(long server_value) {
        boolean result = false;

        // Only ever raises the value: stored 8, offer 5 returns false and keeps 8; offer 9 stores
        // 9. Nothing is persisted here.
        if (server_value >  mServerValue) {
            mServerValue = server_value;
            result = true;
        }

        return result;
    }

    /**
     * 同步清除版本的时候需要用到
     */
    public void clearValue() {
        // Only the local version is zeroed, so needRequest reports true afterwards.
        mValue = 0;
        save();
    }

    public void save() {
        SyncVersionDao dao = new SyncVersionDao(PMDataManager.defaultDbHelper());
        dao.updateSyncVersion(this);
    }

    public boolean needRequest() {
        PALog.d(TAG,"  syncdata type: "+mKey+"  已经是最新数据  localVerson:"+mValue+",   serverVersion:"+mServerValue);
    	// Zero on either side forces a fetch. Example: local 5, server 7 gives true; 7 and 7 gives
    	// false; local 7, server 0 gives true.
    	return (mValue == 0) || (mServerValue == 0) || (mValue <  mServerValue);
    }

    @Override
    public String toString() {
        return "version:" + mKey + " locVersion:" + mValue + " serverVersion:" + mServerValue + " status:" + mSyncStatus + " isStop:" + IsStop;
    }

}
