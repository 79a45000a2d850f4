/*
 * Process-wide singleton that answers questions about the current user. The user name is cached in
 * IMClientConfig and falls back to the client database; server and service names come from
 * PAConfig. It also holds a per-user database helper, built from the context that init stores. The
 * user's profile is cached too: updateUserInformation and exitLogin bump a version counter under a
 * lock. A background reload from the database stores its result only if the version has not
 * changed since it started.
 */
package com.pingan.paimkit.common.userdata;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;

public class PMDataManager implements  ImData {
    private static PMDataManager mDataManager;
    private final static String TAG = PMDataManager.class.getSimpleName();
    /**
     * Set only by init; while it is null, updateUserInformationByDB does nothing and helpers get a
     * null context.
     */
    private Context applicationContext;

    // 内存中保存的最后一次登陆的个人信息
    private volatile FriendsContact mUserInformation;
    // Bumped whenever the profile is set or cleared, so an older background read is discarded.
    private volatile int mUserInfoVersion = 0;
    private final Object mUserInfoLock = new Object();

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized PMDataManager getInstance() {
        if (mDataManager == null) {
            mDataManager = new PMDataManager();
        }
        return mDataManager;
    }

    private UserDBHelper mDbHelper = null;
    /**
     * Serializes getDefaultDbHelper so two threads cannot each create and cache a helper.
     */
    private Object mDBLock = new Object();

    public void init(Context context) {
        if (context != null) {
            this.applicationContext = context;
            // The profile is reloaded only when a user name is already known.
            if (!TextUtils.isEmpty(getUsername())) {
                updateUserInformationByDB();
            }
        }
    }

    /**
     * 获取"username@server"
     */
    @Override
    public String getJid() {
        // With no known user this yields a string such as "null@server" rather than failing.
        String jid = getUsername() + "@" + getServerName();
        PALog.v(TAG, "getJid:" + jid);
        return jid;
    }

    /**
     * 获取用户ID
     */
    @Override
    public String getUsername() {
        String userName = IMClientConfig.getInstance().getUsername();
        if (TextUtils.isEmpty(userName)) {
            // On a cache miss the name is read from the conversation table and written back, so
            // later calls hit the cache; an empty result is written back too, and the lookup
            // repeats on each call.
            userName = IMClientDBController.getInstance().getIMClientConversationDao()
                    .getCurrentUser();
            IMClientConfig.getInstance().setUsername(userName);
        }
        return userName;
    }

    /**
     * 获取服务器名称
     */
    @Override
    public String getServerName() {
        return PAConfig.getConfig("SERVER_NAME");
    }

    /**
     * 获取Resource
     */
    @Override
    public String getResource() {
        return PAConfig.getConfig("RESOURCE");
    }

    /**
     * 动态交流空间服务名
     */
    public String getPublicSpaceName() {
        return PAConfig.getConfig("PublicSpaceName");
    }

    /**
     * 多人会议服服务名
     */
    public String getConferenceHost() {
        return PAConfig.getConfig("ConferenceHost");
    }

    public Context getContext() {
        return applicationContext;
    }

    // ----------------------------------------------------------------------------

    /**
     * 获取用户信息 保持与数据库的同步更新
     */
    public FriendsContact getUserInformation() {
        // This load runs on the caller's thread without the lock or a version check; if the
        // database has no row, the cache stays null and the next call tries again.
        if (mUserInformation == null) { // 若为null，则先从数据库中查找
            mUserInformation = new FriendsDao(getDefaultDbHelper())
                    .getUserInfoByUsername(getUsername());
        }
        return mUserInformation;
    }

    /**
     * 更新登陆用户的信息(个人信息)，本地同步更新
     */
    public void updateUserInformation(FriendsContact userinfo) {
        // A null profile is ignored; exitLogin is the way to clear it.
        if (userinfo != null) {
            synchronized (mUserInfoLock) {
                mUserInformation = userinfo;
                // Bumping the version makes any background reload already in flight discard its
                // result.
                mUserInfoVersion++;
            }
        }
    }

    /**
     * 从DB中获取用户信息，更新获取最新数据
     */
    public void updateUserInformationByDB() {
        if (applicationContext != null) {
            // Example: the version is read as 3, then updateUserInformation raises it to 4 while
            // the thread runs; the thread finds 3 ≠ 4 and drops its row.
            final int version = mUserInfoVersion;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String username = getUsername();
                    if (!Tools.isEmpty(username)) {
                        try {
                            FriendsContact contactTemp = new FriendsDao(
                                    getDefaultDbHelper()).getUserInfoByUsername(username);
                            // A missing row leaves the cached profile untouched.
                            if (contactTemp != null) {
                                synchronized (mUserInfoLock) {
                                    if (version == mUserInfoVersion) {
                                        mUserInformation = contactTemp;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            PALog.e(TAG, "更新个人信息异常" + e.getMessage());
                        }

                        // Logs whatever is cached now, which may be a newer profile or null rather
                        // than the row just read.
                        PALog.v(TAG, "从DB中读取的个人信息：" + mUserInformation);
                    }
                }
            }).start();
        }
    }

    public void exitLogin() {
        synchronized (mUserInfoLock) {
            mUserInformation = null;
            mUserInfoVersion++;
        }
        // Cleared outside mDBLock; the next getDefaultDbHelper builds a helper for whichever user
        // is then current.
        mDbHelper = null;
    }

    public static DBHelper defaultDbHelper() {
        final DBHelper defaultDbHelper = PMDataManager.getInstance().getDefaultDbHelper();
        PALog.v(TAG, "获取默认的getDefaultDbHelper:"
                + (defaultDbHelper == null ? null : defaultDbHelper.toString()));
        return defaultDbHelper;
    }

    @Override
    public DBHelper getDefaultDbHelper() {
        synchronized (mDBLock) {
            UserDBHelper dbHelper = null;
            String user_name = getUsername();
            PALog.v(TAG, "getDefaultDbHelper中的username:" + user_name);
            // Without a user name there is no database to open, so callers get null.
            if (TextUtils.isEmpty(user_name)) {
                PALog.v(TAG, "getDefaultDbHelper中的username为空，不科学:" + user_name);
                return null;
            }
            // The cached helper is reused only when it belongs to the current user.
            if (mDbHelper != null && mDbHelper.isEquUserName(user_name)) {
                dbHelper = mDbHelper;
                PALog.v(TAG, "getDefaultDbHelper中的已存在的mDbHelper:" + mDbHelper);
            } else if (mDbHelper == null) {
                mDbHelper = new UserDBHelper(getContext(), user_name);
                dbHelper = mDbHelper;
                PALog.v(TAG, "getDefaultDbHelper中新new的mDbHelper:" + mDbHelper);
            } else {
                PALog.v(TAG, "getDefaultDbHelper中为空的的mDbHelper（理论上不可能到这里）:"
                        + mDbHelper);
                // The cached helper belongs to another user: a fresh helper is returned but not
                // cached, so each call builds a new one until exitLogin clears mDbHelper.
                dbHelper = new UserDBHelper(getContext(), user_name);
            }
            return dbHelper;
        }
    }
}
