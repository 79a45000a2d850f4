/*
 * Describes the group member table and converts between its rows and GroupMemberContact objects. A
 * static map registers the columns that getFiedName and getTableMap expose. getBeanFromCursor
 * builds a member from the current row, choosing the display name and the image each from two
 * candidate columns. getContentValues writes a member back.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.HashMap;
import java.util.Map;

/**
 * 群成员列表
 */
public class GroupMemeberColumns extends DatabaseColumns {
	public static final String TABLE_NAME = "groupmembers_table";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

	/**
	 * The groups table uses the same column name for its group id; here it holds the member's user
	 * name, and GROUP_ID holds the group.
	 */
	public static final String USER_NAME = "user_name";

	public static final String ID = "_id";
	public static final String MEMBERNICK = "member_nick";// 群成员名称
	public static final String IMAGE_PATH = "image_path";// 群成员头像地址
	public static final String IMAGE_PATHM = "image_pathm";
	public static final String GROUP_ID = "group_id";// 该群成员所属group_id
	public static final String LOCAL = "local";
	public static final String REMARK_NAME = "remark_name";
	public static final String CREATE_TIME = "create_time";// 该群成员创建时间
	public static final String MEMBERROLE = "member_role";// 群成员角色
	public static final String MEMBER_STATUS = "member_status";// 成员状态

	/**
	 * IMAGE_PATH and REMARK_NAME are not registered here, so getFiedName does not list them,
	 * although getBeanFromCursor reads both.
	 */
	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();

	static {
		mColumnMap.put(ID, new DBProperty(ID, 1,
				true, true, true));

		mColumnMap.put(USER_NAME, new DBProperty(USER_NAME, 3,
				false, false, false,
				true, null));

		mColumnMap.put(MEMBERNICK, new DBProperty(MEMBERNICK, 3));

		mColumnMap.put(IMAGE_PATHM, new DBProperty(IMAGE_PATHM, 3));

		mColumnMap.put(GROUP_ID, new DBProperty(GROUP_ID, 3,
				false, false, false,
				true, null));

		mColumnMap.put(MEMBERROLE, new DBProperty(MEMBERROLE, 3,
				false, false, false,
				true, "20"));

		mColumnMap.put(MEMBER_STATUS, new DBProperty(MEMBER_STATUS, 3));

		mColumnMap.put(CREATE_TIME, new DBProperty(CREATE_TIME, 3));

		mColumnMap.put(LOCAL, new DBProperty(LOCAL, 1,
				false, false, false,
				true, "1"));
	}

	public GroupMemberContact getBeanFromCursor(Cursor cursor,
			boolean isShowMarkName) {
		GroupMemberContact groupmember = new GroupMemberContact();
		groupmember.setUsername(getString(cursor, USER_NAME));
		groupmember.setMemberNick(getString(cursor, MEMBERNICK));
		groupmember.setImagePath(getString(cursor, IMAGE_PATHM));
		groupmember.setGroupId(getString(cursor, GROUP_ID));
		groupmember.setLoacl(getInt(cursor, LOCAL));
		groupmember.setCreateTime(getString(cursor, CREATE_TIME));
		groupmember.setMemberRole(getString(cursor, MEMBERROLE));
		groupmember.setMemberStauts(getString(cursor, MEMBER_STATUS));
		// When isShowMarkName is true, a non-empty remark replaces the nickname and memberRemark
		// is left unset; otherwise the nickname stays and the remark goes to memberRemark. For
		// example, nick "A" with remark "B" shows "B" in the first case, and "A" with remark "B"
		// in the second.
		if (isShowMarkName) {// 是否显示备注名称
			String tempString = getString(cursor, REMARK_NAME);
			if (!TextUtils.isEmpty(tempString)) {
				groupmember.setMemberNick(tempString);
			}
		} else {
			groupmember.setMemberRemark(getString(cursor, REMARK_NAME));
		}
		// IMAGE_PATHM is set first, and IMAGE_PATH overrides it only when non-empty.
		String tempPath = getString(cursor, IMAGE_PATH);
		if (!TextUtils.isEmpty(tempPath)) {
			groupmember.setImagePath(tempPath);
		}
		return groupmember;
	}

	public ContentValues getContentValues(GroupMemberContact groupmembers) {
		ContentValues values = new ContentValues();
		// Writes the nickname and IMAGE_PATHM only; the remark, IMAGE_PATH and _id are never put,
		// and unlike GroupColumns, empty values are written as they are.
		values.put(USER_NAME, groupmembers.getUserName());
		values.put(MEMBERNICK, groupmembers.getMemberNick());
		values.put(IMAGE_PATHM, groupmembers.getImagePath());
		values.put(GROUP_ID, groupmembers.getGroupId());
		values.put(LOCAL, groupmembers.getLoacl());
		values.put(CREATE_TIME, groupmembers.getCreateTime());
		values.put(MEMBERROLE, groupmembers.getMemberRole());
		values.put(MEMBER_STATUS, groupmembers.getMemberStauts());
		return values;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

	@Override
	protected Map<String, DBProperty> getTableMap() {
		return mColumnMap;
	}

	@Override
	public String[] getFiedName() {
		return mColumnMap.keySet().toArray(
				new String[] {});
	}

}
