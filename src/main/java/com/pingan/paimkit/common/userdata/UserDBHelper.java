/*
 * Database helper for one user's data. The file name is derived from the user name, so each user
 * gets a separate database file. The table set is the list of column classes in SUBCLASSES, which
 * DBHelper obtains through getDatabaseColumnSubClasses.
 */
package com.pingan.paimkit.common.userdata;

import android.content.Context;

import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountColumns;
import com.pingan.paimkit.module.contact.dao.FriendsColumns;
import com.pingan.paimkit.module.conversation.dao.ConversationColumns;
import com.pingan.paimkit.plugins.syncdata.syncrequest.dao.SyncVersionColumns;

import java.util.ArrayList;

import org.apache.commons.codec.binary.Base32;

/**
 * 按用户名分库的用户数据库
 */
public class UserDBHelper extends DBHelper {
    public final static String DATABASE_NAME = "user_db";
    /**
     * Passed to DBHelper as the schema version.
     */
    public final static int DATABASE_VERSION = 2;
    /**
     * Each entry is a column class for one table; getSubClasses returns them in this order.
     */
    public static final Class<?>[] SUBCLASSES = new Class[]{
            FriendsColumns.class,
            PublicAccountColumns.class,
            GroupColumns.class,
            GroupMemeberColumns.class,
            ChatSettingColumns.class,
            ConversationColumns.class,
            SyncVersionColumns.class, // 同步数据表
    };

    private String mUserName = null;

    public UserDBHelper(Context context, String user_name) {
        super(context, createDataName(user_name), DATABASE_VERSION);
        mUserName = user_name;
    }

    /**
     * Base32 output uses only A–Z, 2–7 and '=', so any user name becomes a usable file name. For
     * example, "ab" encodes to "MFRA====" and gives "user_db_MFRA====.db". The bytes come from the
     * platform default charset, and a null name throws NullPointerException.
     */
    private static String createDataName(String user_name) {
        Base32 base32 = new Base32();
        String strbase = base32.encodeToString(user_name.getBytes());
        return DATABASE_NAME + "_" + strbase + ".db";
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean isEquUserName(String user_name) {
        // Throws NullPointerException on a null argument; PMDataManager only passes a non-empty
        // name.
        return user_name.equals(mUserName);
    }

    @Override
    protected Class<DatabaseColumns>[] getDatabaseColumnSubClasses() {
        return getSubClasses();
    }

    @SuppressWarnings("unchecked")
    public static final Class<DatabaseColumns>[] getSubClasses() {
        // Each call copies SUBCLASSES into a new typed array; the unchecked cast holds only while
        // every entry is a DatabaseColumns class.
        ArrayList<Class<DatabaseColumns>> classes = new ArrayList<Class<DatabaseColumns>>();
        for (int i = 0; i < SUBCLASSES.length; ++i) {
            Class<DatabaseColumns> subClass = (Class<DatabaseColumns>) SUBCLASSES[i];
            classes.add(subClass);
        }

        return classes.toArray(new Class[] {});
    }
}
