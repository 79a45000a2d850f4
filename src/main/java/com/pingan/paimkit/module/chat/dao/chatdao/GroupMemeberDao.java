/*
 * Stores and reads group membership rows keyed by the pair of group id and user name, through the
 * generic BaseDao query, update, insert and delete helpers. Writes follow an update-then-insert
 * pattern: an update that changes no row falls through to an insert, so one call either refreshes
 * or creates a member. Reads that need a display name or image join the member row to
 * friends_contact on user_name, so a member who is also a friend carries a remark_name. Most list
 * and existence queries skip rows whose local column is -1. Row mapping and the table name come
 * from a GroupMemeberColumns instance created in initColumn.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.ArrayList;
import java.util.List;

public class GroupMemeberDao extends BaseDao {

	public GroupMemeberDao(DBHelper dbHelper, Context context, Handler handler) {
		super(dbHelper, context, handler);
	}

	public GroupMemeberDao(DBHelper dbHelper, SQLiteDatabase db) {
		super(dbHelper, db);
	}

	public GroupMemeberDao(DBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * Column helper assigned only in initColumn; getTableName, getFieldNames, getTableContent and
	 * every row-to-bean conversion here dereference it.
	 */
	private GroupMemeberColumns mColumns;

	/**
	 * 更新群成员，不存在则插入
	 */
	public boolean updateGroupMember(ContentValues contentValues, String gropId, String username) {
		// Update is tried first on the same key, and 0 rows changed means no member exists yet, so
		// the same values are inserted. Example: a new member gives update 0, then a positive
		// insert result makes the method return true.
		long row = update(contentValues, "user_name=? and group_id=?", new String[] { username, gropId });

		if (row == 0) {
			row = insert(contentValues);
		}
		return row > 0 ? true : false;
	}

	/**
	 * Writes a single column for one member; if no row matches, the insert adds user_name and
	 * group_id to that one value so the new row can be found by the same key later. A negative
	 * count from update is also reported as false.
	 */
	public boolean updateGroupMemberColumn(String column, String value, String gropId, String username) {
		boolean isOK = true;
		ContentValues values = new ContentValues();
		values.put(column, value);
		int isSuc = update(values, "group_id=? and user_name=?", new String[] { gropId, username });
		if (isSuc == 0) {
			// 走插入
			values.put("user_name", username);
			values.put("group_id", gropId);
			if (0 >= insert(values)) {
				isOK = false;
			}
		} else {
			if (isSuc <= 0) {
				isOK = false;
			}
		}
		return isOK;
	}

	public boolean deleteGroupMember(String gropId, String username) {
		String selections = "group_id=? and user_name=?";
		// True only when at least one row matched both keys; deleting an absent member returns
		// false.
		int res = delete(selections, new String[] { gropId, username });
		return res > 0 ? true : false;
	}

	/**
	 * 获取群成员昵称，有备注名时优先返回备注名
	 * 
	 * @return
	 */
	public String getGroupMemberNickname(String gropId, String username) {
		// Returns null only when rawQuery yields no cursor; with a cursor but no matching row, or
		// after a caught exception, the empty string is returned.
		String result = null;
		String memberNameString = "";
		StringBuilder sql = new StringBuilder();
		// The subquery selects the one member, and the LEFT JOIN keeps it even without a
		// friends_contact row, leaving remark_name null in that case.
		sql.append("SELECT m.*,f.remark_name remark_name");
		sql.append(" FROM ( SELECT * FROM ");
		sql.append(getTableName());
		sql.append(" WHERE ");
		sql.append("group_id");
		sql.append(" = ?");
		sql.append(" AND ");
		sql.append("user_name");
		sql.append(" = ?");
		sql.append(" ) m LEFT JOIN ");
		sql.append("friends_contact");
		sql.append(" f ON m.user_name = f.user_name");
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql.toString(), new String[] { gropId, username });
			if (cursor == null) {
				return result;
			}
			// Only the first row is read: moveToFirst plus break make this a single pass, and an
			// empty result skips the body. A non-empty remark_name wins over member_nick; for
			// example an empty remark and nick set to a value returns that nick.
			while (cursor.moveToFirst()) {
				String markName = cursor.getString(cursor.getColumnIndex("remark_name"));
				String nickName = cursor.getString(cursor.getColumnIndex("member_nick"));
				if (!TextUtils.isEmpty(markName)) {
					memberNameString = markName;
				} else {
					memberNameString = nickName;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released on both the normal path and after an
			// exception.
			close(cursor);
		}
		result = memberNameString;
		return result;
	}

	/**
	 * 根据爱心号查找群成员的昵称
	 * 
	 * @param groupID
	 *            群号
	 * @param heartId
	 *            爱心号
	 * @return 返回String类型用户的昵称
	 */
	public String getOneMemeberNickName(String groupID, String heartId) {
		// Unlike getGroupMemberNickname this ignores remark names and returns null, not an empty
		// string, when nothing matches.
		if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(heartId)) {
			return null;
		}
		String nickName = null;
		Cursor cursor = query(new String[] { "member_nick" }, "group_id = ? AND user_name = ?", new String[] { groupID, heartId });
		if (cursor == null) {
			return null;
		}
		// Reads only the first matching row's member_nick, then stops.
		while (cursor.moveToNext()) {
			nickName = cursor.getString(cursor.getColumnIndex("member_nick"));
			break;
		}
		close(cursor);
		return nickName;
	}

	/**
	 * 获取单个群成员信息
	 * 
	 * @param gropId
	 * @param username
	 * @param hasMarkName
	 * @return
	 */
	public GroupMemberContact getGroupMember(String gropId, String username, boolean hasMarkName) {
		GroupMemberContact groupMember = null;
		// Only null ids skip the query; empty strings still run it and simply match nothing or
		// whatever rows hold empty keys.
		if (gropId == null || username == null) {
			return groupMember;
		}
		StringBuilder sql = new StringBuilder();
		// Same join as getGroupMemberNickname but also pulls the friend's image_path, so both
		// joined columns are on the cursor handed to getBeanFromCursor.
		sql.append("SELECT m.*,f.remark_name remark_name,f.image_path image_path");
		sql.append(" FROM ( SELECT * FROM ");
		sql.append(getTableName());
		sql.append(" WHERE ");
		sql.append("group_id");
		sql.append(" = ?");
		sql.append(" AND ");
		sql.append("user_name");
		sql.append(" = ?");
		sql.append(" ) m LEFT JOIN ");
		sql.append("friends_contact");
		sql.append(" f ON m.user_name = f.user_name");
		Cursor cursor = rawQuery(sql.toString(), new String[] { gropId, username });

		if (cursor != null) {
			while (cursor.moveToNext()) {
				// hasMarkName is passed straight to the column helper; only the first row is
				// mapped.
				groupMember = mColumns.getBeanFromCursor(cursor, hasMarkName);
				break;
			}
			close(cursor);
		}
		return groupMember;
	}

	/**
	 * All upserts run in one transaction: setTransactionSuccessful is reached only if no exception
	 * escapes, and endTransaction runs in finally either way. Per-member results from
	 * updateGroupMember are not checked, so true means the loop finished, not that every row
	 * changed. A null list throws inside the try and returns false.
	 */
	public boolean insertGroupMemberList(List<GroupMemberContact> List) {
		try {
			beginTransaction();
			for (GroupMemberContact Bean : List) {
				ContentValues contentValues = mColumns.getContentValues(Bean);
				updateGroupMember(contentValues, Bean.getGroupId(), Bean.getUserName());
			}
			setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Sets local for one member; no insert happens, so a missing member returns false.
	 */
	public boolean updateGroupMemberLocal(String gropid, String userName, int local) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("local", local);
		long row = update(contentValues, "group_id=? and user_name=?", new String[] { gropid, userName });

		if (row > 0)
			return true;
		else
			return false;
	}

	/**
	 * Sets local on every member row of the group; true when at least one row changed.
	 */
	public boolean updateGroupAllMemberLocal(String gropid, int local) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("local", local);
		long row = update(contentValues, "group_id=?", new String[] { gropid });

		if (row > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取群成员列表 过滤离开员工
	 * 
	 * @param groupId
	 * @return
	 */
	public List<GroupMemberContact> getAllMembersFilterLeave(String groupId) {
		// Defaults hasMarkName to true.
		return getAllMembersFilterLeave(groupId, true);
	}

	/**
	 * A single join query returns every member of the group whose local is not -1, each with its
	 * friend remark_name and image_path; a null groupId gives an empty list, never null.
	 */
	public List<GroupMemberContact> getAllMembersFilterLeave(String groupId, boolean hasMarkName) {
		List<GroupMemberContact> groupMemberContactList = new ArrayList<GroupMemberContact>();
		if (groupId == null) {
			return groupMemberContactList;
		}
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT m.*,f.remark_name remark_name,f.image_path image_path");
		sql.append(" FROM ( SELECT * FROM ");
		sql.append(getTableName());
		sql.append(" WHERE ");
		sql.append("group_id");
		sql.append(" = ?");
		sql.append(" AND ");
		sql.append("local");
		// The -1 test sits inside the subquery so excluded rows never reach the join.
		sql.append(" <> -1 ");
		sql.append(" ) m LEFT JOIN ");
		sql.append("friends_contact");
		sql.append(" f ON m.user_name = f.user_name");
		Cursor cursor = rawQuery(sql.toString(), new String[] { groupId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GroupMemberContact groupMemberContact = mColumns.getBeanFromCursor(cursor, hasMarkName);
				groupMemberContactList.add(groupMemberContact);
			}
			close(cursor);
		}
		return groupMemberContactList;
	}

	/**
	 * 获取群成员
	 */
	public List<GroupMemberContact> getAllMembers(String groupId) {
		List<GroupMemberContact> list = new ArrayList<GroupMemberContact>();

		String selections = "group_id = ? AND local <> -1";

		// Looks up user names first, then runs getGroupMember for each with hasMarkName true, so a
		// group of n members costs n+1 queries.
		Cursor cursor = queryWhere(selections, new String[] { groupId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String userName = cursor.getString(cursor.getColumnIndex("user_name"));
				GroupMemberContact bean = getGroupMember(groupId, userName, true);
				list.add(bean);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 获取除当前用户以外的群成员
	 */
	public List<GroupMemberContact> getPrivateMembers(String groupId) {
		// Same two-step lookup as getAllMembers, but the signed-in user's own row is skipped by
		// comparing against PMDataManager's user name, and members are built with hasMarkName
		// false.
		List<GroupMemberContact> list = new ArrayList<GroupMemberContact>();
		String selections = "group_id = ? AND local <> -1";
		Cursor cursor = queryWhere(selections, new String[] { groupId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String userName = cursor.getString(cursor.getColumnIndex("user_name"));
				if (PMDataManager.getInstance().getUsername().equals(userName))
					continue;
				GroupMemberContact bean = getGroupMember(groupId, userName, false);
				list.add(bean);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 判断群主人是否存在这个群及群成员是否存在这个群
	 * 
	 * @param groupId
	 *            群id
	 * @param userName
	 *            群主人/群成员姓名
	 * @return true存在 false不存在
	 */
	public boolean isExistGroupMember(String groupId, String userName) {
		// True if at least one row with local not -1 matches both keys; a row with local -1 counts
		// as absent.
		boolean flag = false;
		String selection = "group_id=? and user_name=? and local <> -1";
		Cursor mCursor = queryWhere(selection, new String[] { groupId, userName });
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				flag = true;
				break;
			}
			mCursor.close();
		}
		return flag;
	}

	@Override
	protected void initColumn() {
		mColumns = new GroupMemeberColumns();
	}

	/**
	 * Exposes the same helper instance used internally, so callers can reuse its mapping methods.
	 */
	public GroupMemeberColumns getGroupMemberColumn() {
		return mColumns;
	}

	/**
	 * Table name, field names and content Uri all delegate to the helper, so they stay consistent
	 * with the row mapping.
	 */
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
