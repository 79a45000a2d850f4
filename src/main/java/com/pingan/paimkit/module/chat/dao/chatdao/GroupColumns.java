/*
 * Describes the groups table for the database layer and converts between its rows and GroupContact
 * objects. A static map registers each column with a DBProperty. getFiedName, getTableMap,
 * getTableName and getTableContent expose that map, the table name and the content URI to the
 * DatabaseColumns base. getBeanFromCursor turns the current cursor row into a GroupContact, and
 * getContentValues turns a GroupContact back into values for insert or update, so the two must
 * keep the same encoding for each flag column.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.GroupContact;

import java.util.HashMap;
import java.util.Map;

public class GroupColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "groups_table";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

	/**
	 * The group id is stored in a column named user_name, and GroupDao matches groups on this
	 * column.
	 */
	public static final String GROUP_ID = "user_name";
	public static final String NICK_NAME = "nick_name";
	public static final String IMAGE_PATH = "image_path";
	public static final String GROUP_TYPE = "group_type";
	public static final String LOCAL = "local";
	public static final String MAX_NUMBER = "max_number";
	public static final String CURRENT_NUMBER = "current_number";
	public static final String NAMESTATUS = "name_status";
	public static final String ADDRESSBOOK = "address_book";
	public static final String MSGSWITCH = "msg_switch";
	public static final String VERSION = "version";
	public static final String GVERSION = "gversion";

	/**
	 * Shared by all instances and filled once by the static block; as a HashMap its key order, and
	 * so the order getFiedName returns, is unspecified.
	 */
	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();

	static {

		mColumnMap.put(GROUP_ID, new DBProperty(GROUP_ID, 3,
				true, false, true));

		mColumnMap.put(NICK_NAME, new DBProperty(NICK_NAME, 3,
				false, false, false, true, null));

		mColumnMap.put(IMAGE_PATH, new DBProperty(IMAGE_PATH, 3, null));

		mColumnMap.put(GROUP_TYPE, new DBProperty(GROUP_TYPE,
				3, false, false, false, true, "0"));

		mColumnMap.put(LOCAL, new DBProperty(LOCAL, 1, "1"));

		mColumnMap.put(MAX_NUMBER, new DBProperty(MAX_NUMBER,
				1, false, false, false, true,
				null));

		mColumnMap.put(CURRENT_NUMBER, new DBProperty(CURRENT_NUMBER,
				1, null));

		mColumnMap.put(NAMESTATUS, new DBProperty(NAMESTATUS, 3,
				"0"));

		mColumnMap.put(MSGSWITCH, new DBProperty(MSGSWITCH, 3, "1"));
		
		mColumnMap.put(ADDRESSBOOK, new DBProperty(ADDRESSBOOK, 3, "1"));
		
		mColumnMap.put(VERSION, new DBProperty(VERSION, 3, "0"));

		// GVERSION is registered here, but neither converter below touches it; GroupDao reads and
		// writes it by column name instead.
		mColumnMap.put(GVERSION, new DBProperty(GVERSION, 3, "0"));
	}

	public GroupContact getBeanFromCursor(Cursor cursor) {
		GroupContact conversation = new GroupContact();// 创建Group对象
		conversation.setGroupId(getString(cursor, GROUP_ID));
		conversation.setNickname(getString(cursor, NICK_NAME));
		conversation.setImagePath(getString(cursor, IMAGE_PATH));
		conversation.setGroupType(CommonUtils.getGroupType(getString(cursor, GROUP_TYPE)));
		// getContentValues stores LOCAL as 1 or -1; only -1 reads as false, so any other stored
		// value reads as true.
		conversation
				.setLocal(getInt(cursor, LOCAL) == -1 ? false : true);
		conversation.setMaxNumber(getInt(cursor, MAX_NUMBER));
		conversation.setCurrentNumber(getInt(cursor, CURRENT_NUMBER));
		// NAMESTATUS and MSGSWITCH read as true for anything but "0", null included; ADDRESSBOOK
		// is inverted, true only when stored as "0", matching the "0" that getContentValues writes
		// for true.
		conversation.setNamestatus(!("0".equals(getString(cursor, NAMESTATUS))));
		conversation.setMsgswitch(!("0".equals(getString(cursor, MSGSWITCH))));
		conversation.setAddressBook(("0".equals(getString(cursor, ADDRESSBOOK))));
		conversation.setVersion(getString(cursor, VERSION));
		return conversation;
	}

	public ContentValues getContentValues(GroupContact conversation) {
		ContentValues values = new ContentValues();
		values.put(GROUP_ID, conversation.getGroupId());
		// An empty nickname, image path, group type or version is left out of the values rather
		// than written as an empty string.
		if(!TextUtils.isEmpty(conversation.getNickname())){
			values.put(NICK_NAME, conversation.getNickname());
		}
		if(!TextUtils.isEmpty(conversation.getImagePath()))
		values.put(IMAGE_PATH, conversation.getImagePath());

		if(!TextUtils.isEmpty(conversation.getGroupType())){
		values.put(GROUP_TYPE, CommonUtils.getGroupServerType(conversation.getGroupType()));
		}
		values.put(LOCAL, conversation.getLocal() ? 1 : -1);
		values.put(MAX_NUMBER, conversation.getMaxNumber());
		values.put(CURRENT_NUMBER, conversation.getCurrentNumber());
		values.put(NAMESTATUS, conversation.getNamestatus() ? "1" : "0");
		values.put(MSGSWITCH, conversation.getMsgswitch() ? "1" : "0");
		values.put(ADDRESSBOOK, conversation.getAddressBook() ? "0" : "1");
		
		if(!TextUtils.isEmpty(conversation.getVersion())){
			values.put(VERSION, conversation.getVersion());
		}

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
