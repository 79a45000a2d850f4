/*
 * Reads and writes rows of the groups table through the BaseDao query, update, insert and delete
 * helpers. It uses a GroupColumns instance for the table name, field list and URI, and to convert
 * between cursor rows and GroupContact. Single-column lookups select by the group id column and
 * use only the first matching row. Flag columns keep the GroupColumns encodings: message switch
 * "1" or "0", local 1 or -1, and address book "0" when the bean's addressBook is true. mColumns is
 * set only in initColumn, so every method here that converts rows or names the table depends on
 * that having run first.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.GroupContact;

import java.util.ArrayList;
import java.util.List;

public class GroupDao extends BaseDao {

    private GroupColumns mColumns;

    public GroupDao(DBHelper helper, Context context, Handler handler) {
        super(helper, context, handler);
    }

    public GroupDao(DBHelper helper, SQLiteDatabase db) {
        super(helper, db);
    }

    public GroupDao(DBHelper helper) {
        super(helper, null, null);
    }

    /**
     * 更新群信息
     *
     * @param values
     * @return
     */
    public boolean updateGroup(ContentValues values) {
        // Acts as an upsert: the update is keyed on the group id column, and the row is inserted
        // only when the update reports 0. For example, a new group gets 0 from update, so the
        // insert result decides, and a result of 0 or below returns false.
        long result = this.update(values, GroupColumns.GROUP_ID);
        if (result == 0) {
            result = this.insert(values);
        }
        return result <= 0 ? false : true;
    }

    /**
     * 批量插入群列表
     *
     * @param groups
     * @return
     */
    public boolean insertGroupList(List<GroupContact> groups) {

        // All rows go in one transaction, and updateGroup's boolean is ignored. So only an
        // exception, including one from a null list, makes this return false, and an empty list
        // returns true.
        try {
            this.beginTransaction();
            for (GroupContact group : groups) {
                ContentValues values = mColumns.getContentValues(group);
                updateGroup(values);
            }
            // Reached only if every row was processed without an exception; endTransaction in
            // finally runs on both paths.
            this.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            this.endTransaction();
        }

        return true;
    }

    /**
     * 通过id获取群信息<br>
     * 参数groupId:群id<br>
     *
     * @return GroupContact群信息
     */
    public GroupContact getGroup(String groupId) {
        GroupContact group = null;
        // Returns null both when the cursor is null and when no row matches; with several matches
        // only the first is converted.
        Cursor cursor = queryWhere(GroupColumns.GROUP_ID + "=?", new String[]{groupId});
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            group = mColumns.getBeanFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return group;
    }

    public boolean deleteGroup(String groupId) {
        int count = this.delete(GroupColumns.GROUP_ID + "=?", new String[]{groupId});
        return count > 0 ? true : false;
    }

    /**
     * 获取群新消息提示状态 true为开启新消息提示，反之false
     *
     * @param groupId
     * @return
     */
    public boolean isNewMessageNotify(String groupId) {
        Cursor cursor = query(new String[]{GroupColumns.MSGSWITCH},
                GroupColumns.GROUP_ID + " = ?",
                new String[]{groupId});
        if (null != cursor) {
            try {
                // Defaults to on: a missing row, a null cursor or an exception all lead to true,
                // and only a stored "0" gives false. The cursor is closed in finally even on the
                // early return.
                String msgStatus = "1";
                if (cursor.moveToNext()) {
                    msgStatus = cursor.getString(cursor.getColumnIndex(GroupColumns.MSGSWITCH));
                }
                if ("0".equals(msgStatus)) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(cursor);
            }
        }
        return true;
    }

    /**
     * 修改新消息提示
     *
     * @param useName
     * @param isbool
     * @return
     */
    public boolean updateNewMessageNotify(String useName, boolean isbool) {
        ContentValues values = new ContentValues();
        // getLeap writes "1" or "0", the values that isNewMessageNotify and GroupColumns read
        // back.
        values.put(GroupColumns.MSGSWITCH, getLeap(isbool));
        int count = update(values,
                GroupColumns.GROUP_ID + " = ?",
                new String[]{useName});
        return count > 0 ? true : false;
    }

    /**
     * 修改群local值
     *
     * @param groupid
     * @param local
     * @return
     */
    public boolean updateGroupLocal(String groupid, int local) {
        ContentValues values = new ContentValues();
        values.put(GroupColumns.LOCAL, local);
        int count = this.update(values, GroupColumns.GROUP_ID + "=?", new String[]{groupid});
        // Logs every change at error level with the new value and the group id.
        PALog.e("daot", "修改群local:" + local + ",groupId:" + groupid);
        return count > 0 ? true : false;
    }

    /**
     * 获取所有群 此处又local<>-1的条件，，所表示不查询陌生群
     *
     * @return 群列表
     */
    public List<GroupContact> getGroupsList() {
        List<GroupContact> groupList = new ArrayList<GroupContact>();
        // Matches address_book "0", which GroupColumns maps to addressBook true, so only
        // address-book groups are listed; a null cursor gives an empty list, never null.
        Cursor cursor = queryWhere(GroupColumns.LOCAL + "<>-1 and " + GroupColumns.ADDRESSBOOK + "=0",
                new String[]{});
        if (cursor == null) {
            return groupList;
        }
        while (cursor.moveToNext()) {
            GroupContact group = mColumns.getBeanFromCursor(cursor);
            groupList.add(group);
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return groupList;
    }

    /**
     * 按关键字查询群列表
     *
     * @param ketword
     * @return
     */
    public List<GroupContact> getGroupsListByKeyword(String ketword) {
        List<GroupContact> result = null;
        // Unlike getGroupsList, this requires local to be exactly 1. The keyword is wrapped in %
        // on both sides, so "ab" becomes "%ab%" and matches any nickname containing it; a % or _
        // inside the keyword also acts as a wildcard. Returns null, not an empty list, when the
        // cursor is null.
        Cursor cursor = queryWhere(GroupColumns.LOCAL + " = ? AND " + GroupColumns.NICK_NAME + " LIKE ?",
                new String[]{"1", "%" + ketword + "%"});
        if (cursor == null) {
            return null;
        }
        result = new ArrayList<GroupContact>();
        while (cursor.moveToNext()) {
            result.add(mColumns.getBeanFromCursor(cursor));
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return result;
    }

    /**
     * 按关键字查询群
     *
     * @param ketword
     * @return
     */
    public List<GroupContact> getGroupsListByKeywordAddress(String ketword) {
        List<GroupContact> result = null;
        // Same as getGroupsListByKeyword with an extra address_book "0" condition, which limits
        // results to groups whose addressBook flag is true.
        Cursor cursor = queryWhere(GroupColumns.LOCAL + " = ? AND " + GroupColumns.ADDRESSBOOK + " = ? AND " + GroupColumns.NICK_NAME + " LIKE ?",
                new String[]{"1", "0", "%" + ketword + "%"});
        if (cursor == null) {
            return null;
        }
        result = new ArrayList<GroupContact>();
        while (cursor.moveToNext()) {
            result.add(mColumns.getBeanFromCursor(cursor));
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return result;
    }

    public boolean isExistGroup(String groupId) {
        boolean result = false;
        // True when at least one row matches; the cursor is closed on both branches.
        Cursor cursor = queryWhere(GroupColumns.GROUP_ID + "=?", new String[]{groupId});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                cursor.close();
                result = true;
            } else if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 修改群信息
     *
     * @param groupId
     * @param columnName
     * @param value
     * @return
     */
    public boolean updateGroupByColumnName(String groupId, String columnName, String value) {
        ContentValues values = new ContentValues();
        // columnName is used as given, so callers must pass a column of this table, and the value
        // is stored as a string.
        values.put(columnName, value);
        int count = this.update(values, GroupColumns.GROUP_ID + "=?", new String[]{groupId});
        return count > 0 ? true : false;
    }

    public boolean updataGroupGversion(String groupId, String value) {
        return updateGroupByColumnName(groupId, GroupColumns.GVERSION, value);
    }

    /**
     * 通过groupid查出群头像地址
     *
     * @param groupId
     * @return
     */
    public String getGroupHeadImg(String groupId) {
        Cursor cursor = queryWhere(GroupColumns.GROUP_ID + "=?", new String[]{groupId});
        // Never returns null: no row, or a null or empty stored path, gives an empty string.
        String path = "";
        if (cursor.moveToNext()) {
            int i = cursor.getColumnIndex(GroupColumns.IMAGE_PATH);
            path = cursor.getString(i);
        }
        if (TextUtils.isEmpty(path)) {
            path = "";
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return path;
    }

    /**
     * getGroupName:获取群昵称. <br>
     *
     * @param groupId 当前查询群id<br>
     * @return 群昵称 <br>
     */
    public String getGroupName(String groupId) {
        String groupName = null;
        Cursor cursor = null;
        cursor = queryWhere(GroupColumns.GROUP_ID + "=?", new String[]{groupId});
        // Returns null when no row matches.
        if (cursor.moveToNext()) groupName = cursor.getString(cursor.getColumnIndex(GroupColumns.NICK_NAME));
        if (cursor != null) cursor.close();
        return groupName;
    }

    /*
     * 获取群历史版本号
     */
    public String getGroupVersion(String groupId) {
        Cursor cursor = queryWhere(GroupColumns.GROUP_ID + "=?", new String[]{groupId});
        // No row, or an empty stored version, gives "0"; getGroupGVersion below does the same for
        // GVERSION.
        String data = "";
        if (cursor.moveToNext()) {
            int i = cursor.getColumnIndex(GroupColumns.VERSION);
            data = cursor.getString(i);
        }
        if (TextUtils.isEmpty(data)) {
            data = "0";
        }

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return data;
    }

    public String getGroupGVersion(String groupId) {
        String data = "";
        Cursor cursor = queryWhere(GroupColumns.GROUP_ID + "=?", new String[]{groupId});
        if (cursor.moveToNext()) {
            int i = cursor.getColumnIndex(GroupColumns.GVERSION);
            data = cursor.getString(i);
        }
        if (TextUtils.isEmpty(data)) {
            data = "0";
        }

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return data;
    }

    public int getGroupLocal(String groupId) {
        Cursor cursor = queryWhere(GroupColumns.GROUP_ID + "=?", new String[]{groupId});
        // 0 means no row matched. The values GroupColumns writes are 1 or -1, though
        // updateGroupLocal can store any int.
        int data = 0;
        if (cursor.moveToNext()) {
            int i = cursor.getColumnIndex(GroupColumns.LOCAL);
            data = cursor.getInt(i);
        }

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return data;
    }

    /**
     * 返回“1”和“0” true 为1，false为0
     *
     * @param isbool
     * @return
     */
    private String getLeap(boolean isbool) {
        String newText = "1";
        if (isbool) {
            newText = "1";
        } else {
            newText = "0";
        }
        return newText;
    }

    /**
     * Exposes the GroupColumns instance this DAO uses, so callers can build ContentValues for
     * updateGroup with it.
     */
    public GroupColumns getGroupColumn() {
        return mColumns;
    }

    @Override
    protected void initColumn() {
        // The only assignment of mColumns; getTableName, getFieldNames and getTableContent all
        // delegate to it.
        mColumns = new GroupColumns();
    }

    @Override
    protected String getTableName() {
        return mColumns.getTableName();
    }

    @Override
    protected String[] getFieldNames() {
        return mColumns.getFiedName();
    }

    @Override
    public Uri getTableContent() {
        return mColumns.getTableContent();
    }

}
