/*
 * Keeps group, member, chat-setting, conversation and per-conversation message tables consistent
 * by running multi-table changes in one database transaction. Each write method begins a
 * transaction on the db inherited from BaseDao. It then builds short-lived per-table DAOs over
 * that same mDbHelper and db so their writes join the transaction, and marks it successful only
 * after every step returned without throwing. The transaction is ended in finally. Results combine
 * the boolean returns of the per-table DAOs, and any exception turns the result into false with
 * the transaction ended unmarked.
 */
package com.pingan.paimkit.module.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.conversation.dao.ConversationDao;

import java.util.List;

public class ChatDao extends BaseDao {

    /**
     * Copy of the helper given to the constructors; the methods below use the inherited mDbHelper
     * and db rather than this field.
     */
    private DBHelper dbHelper;

    public ChatDao(DBHelper dbhelper, Context context, Handler handler) {
        super(dbhelper, context, handler);
        dbHelper = dbhelper;
    }

    public ChatDao(DBHelper dbhelper) {
        super(dbhelper);
        dbHelper = dbhelper;
    }

    /**
     * Raises the group's member count by the list size and upserts one member row per
     * ContentValues, keyed by groupid and that entry's user_name. For example, current_number 5
     * with 3 entries is written as "8".
     */
    synchronized public boolean addMember(final String groupid, final List<ContentValues> list) {
        boolean success = true;
        boolean groupSuccess = true;
        try {
            beginTransaction();
            GroupDao groupDao = new GroupDao(mDbHelper, db);
            GroupMemeberDao groupMemeberDao = new GroupMemeberDao(mDbHelper, db);
            GroupContact groupContact = groupDao.getGroup(groupid);
            // If getGroup yields null, the call on it throws, the catch sets the result to false
            // and the transaction ends without being marked successful.
            groupSuccess = groupDao.updateGroupByColumnName(groupid, "current_number", groupContact.getCurrentNumber() + list.size() + "");
            for (int i = 0; i < list.size(); i++) {
                // The update is evaluated before "&& success", so one failed member does not
                // short-circuit the writes for the members after it.
                success = groupMemeberDao.updateGroupMember(list.get(i), groupid, list.get(i).getAsString("user_name")) && success;
            }
            setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            endTransaction();
        }
        return groupSuccess && success;
    }

    /**
     * 踢人
     */
    synchronized public boolean kickMember(final String groupid, final String membername) {
        boolean kickSuccess = true;
        boolean groupSuccess = true;
        try {
            // Lowers current_number by exactly one, for example 5 to "4", and updates the member
            // row in the same transaction, so a throw in either step leaves the transaction
            // unmarked.
            beginTransaction();
            GroupDao groupDao = new GroupDao(mDbHelper, db);
            GroupMemeberDao groupMemberDao = new GroupMemeberDao(mDbHelper, db);
            GroupContact groupcontact = groupDao.getGroup(groupid);
            groupSuccess = groupDao.updateGroupByColumnName(groupid, "current_number", groupcontact.getCurrentNumber() - 1 + "");
            kickSuccess = groupMemberDao.updateGroupMemberLocal(groupid, membername, -1);
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            kickSuccess = false;
        } finally {
            endTransaction();
        }

        return groupSuccess && kickSuccess;
    }


    /**
     * 创建群
     */
    synchronized public boolean createGroup(final String conversationUserName, final GroupContact groupContact, final List<GroupMemberContact> groupMemberlist, final ChatSetting setting) {
        boolean result = true;
        boolean membersSaved = true;
        boolean settingSaved = true;
        try {
            beginTransaction();

            GroupDao groupDao = new GroupDao(mDbHelper, db);
            GroupMemeberDao groupMemberDao = new GroupMemeberDao(mDbHelper, db);
            ChatSettingDao chatsettingDao = new ChatSettingDao(mDbHelper, db);
            // The group bean is turned into ContentValues through the group column mapping before
            // updateGroup stores it.
            ContentValues groupContentValue = groupDao.getGroupColumn().getContentValues(groupContact);
            result = groupDao.updateGroup(groupContentValue);

            for (int i = 0; i < groupMemberlist.size(); i++) {
                GroupMemberContact groupMember = groupMemberlist.get(i);
                ContentValues contentvalue = groupMemberDao.getGroupMemberColumn().getContentValues(groupMember);
                // Each member row is keyed by the member's own getGroupId and getUserName, not by
                // a separate group id argument.
                membersSaved = groupMemberDao.updateGroupMember(contentvalue, groupMember.getGroupId(), groupMember.getUserName()) && membersSaved;
            }

            // The chat setting is stored under conversationUserName; the method returns true only
            // if the group, every member and the setting all saved.
            settingSaved = chatsettingDao.updateChatSettingByColumnName(conversationUserName, setting);
            setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            endTransaction();
        }
        return result && settingSaved && membersSaved;
    }


    /**
     * Deletes the group's messages, group row, the current user's membership row, chat setting and
     * conversation. No transaction is begun, so each delete stands on its own, and the method
     * returns true whether or not a step throws.
     */
    synchronized public boolean memberQuitGroup(String groupid) {
        try {
            GroupDao groupDao = new GroupDao(mDbHelper, db);
            GroupMemeberDao groupMemberDao = new GroupMemeberDao(mDbHelper, db);
            ConversationDao conversationDao = new ConversationDao(mDbHelper, db);
            ChatSettingDao chatsettingDao = new ChatSettingDao(mDbHelper, db);
            // Built with groupid, so deleteAllChatMessage works on that conversation's message
            // table.
            ChatMessgeDao chatMessageDao = new ChatMessgeDao(mDbHelper, db, groupid);
            chatMessageDao.deleteAllChatMessage();
            groupDao.deleteGroup(groupid);
            groupMemberDao.deleteGroupMember(groupid, PMDataManager.getInstance().getUsername());
            chatsettingDao.deleteChatSettingByUsername(groupid);
            conversationDao.deleteConversationByUsername(groupid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 更新群名称
     */
    synchronized public boolean updateGroupName(String groupid, String groupName) {
        boolean result = true;
        boolean nameStatusSaved = true;
        try {
            beginTransaction();
            GroupDao groupDao = new GroupDao(mDbHelper, db);

            result = groupDao.updateGroupByColumnName(groupid, "nick_name", groupName);
            // name_status is set to "1" in the same transaction as the new nick_name, so both are
            // committed together.
            nameStatusSaved = groupDao.updateGroupByColumnName(groupid, "name_status", "1");

            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning from the catch still runs finally, so the transaction is ended before
            // false is returned.
            return false;
        } finally {
            endTransaction();
        }
        return result && nameStatusSaved;
    }

    /**
     * Not synchronized, so it can run at the same time as the synchronized methods of this
     * instance.
     */
    public boolean updateGroupHeadImg(String groupid, String headimgPath) {
        boolean result = true;

        try {
            beginTransaction();
            GroupDao groupDao = new GroupDao(mDbHelper, db);
            result = groupDao.updateGroupByColumnName(groupid, "image_path", headimgPath);
            setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
        return result;
    }


    @Override
    protected String getTableName() {
        // Returns null because this DAO works through the per-table DAOs rather than one table of
        // its own.
        return null;
    }

    @Override
    protected String[] getFieldNames() {
        return null;
    }

    @Override
    public Uri getTableContent() {
        return null;
    }

    /**
     * Empties every message table and then all conversations in one transaction; returns true only
     * when both complete.
     */
    synchronized public boolean deleteAllMsg() {
        boolean result = false;
        // 查找所有消息表
        String sqlString = "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?";
        // In LIKE, "_" matches any single character, so the pattern takes every table whose name
        // starts with "msg" followed by at least one character, such as "msg_abc".
        String[] selectionArgs = new String[]{"msg_%"};
        // The query runs before the try; the cursor is closed in finally after the transaction has
        // ended.
        Cursor cursor = rawQuery(sqlString, selectionArgs);
        try {
            beginTransaction();
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                delete(tableName);
            }
            ConversationDao conversationDao = new ConversationDao(mDbHelper, db);
            conversationDao.deleteAllConversation();
            setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
