/*
 * Describes the conversation table for the dbkit base class: its column names, content URI and
 * column properties, and how a row maps to and from a ChatConversation. The column map is built
 * once in a static block and shared by every instance. Both the create statement and getFiedName
 * read that map.
 */
package com.pingan.paimkit.module.conversation.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话表：每个聊天对象一行，以 username（jid 的用户名部分）为键。
 */
public class ConversationColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "conversation";
	/**
	 * Built from TABLE_NAME, so renaming the table changes the URI as well.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

	public static final String ID = "_id";
	public static final String USERNAME = "user_name";
	public static final String JID = "jid";
	public static final String TYPE = "conversation_type";
	public static final String UNREAD_COUNT = "unread_count";
	public static final String LAST_PACKETID = "last_packet_id";
	public static final String LAST_TIME = "last_time";
	public static final String STICK_TIME = "stick_time";
	/** 群里给我的私信（@）来自的成员 jid */
	public static final String PRIVATE_LETTER_JID = "private_letter_jid";

	/**
	 * A HashMap, so column order in the create statement and in getFiedName follows hash order,
	 * not the order of the put calls.
	 */
	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();

	static {
		mColumnMap.put(ID, new DBProperty(ID, DBProperty.PROPERTY_TYPE_INTEGER, true, true));
		mColumnMap.put(USERNAME, new DBProperty(USERNAME, DBProperty.PRPERTY_TYPE_STRING, false, false, true));
		mColumnMap.put(JID, new DBProperty(JID, DBProperty.PRPERTY_TYPE_STRING));
		mColumnMap.put(TYPE, new DBProperty(TYPE, DBProperty.PRPERTY_TYPE_STRING));
		mColumnMap.put(UNREAD_COUNT, new DBProperty(UNREAD_COUNT, DBProperty.PROPERTY_TYPE_INTEGER, "0"));
		mColumnMap.put(LAST_PACKETID, new DBProperty(LAST_PACKETID, DBProperty.PRPERTY_TYPE_STRING));
		mColumnMap.put(LAST_TIME, new DBProperty(LAST_TIME, DBProperty.PROPERTY_TYPE_INTEGER, "0"));
		mColumnMap.put(STICK_TIME, new DBProperty(STICK_TIME, DBProperty.PROPERTY_TYPE_INTEGER, "0"));
		mColumnMap.put(PRIVATE_LETTER_JID, new DBProperty(PRIVATE_LETTER_JID, DBProperty.PRPERTY_TYPE_STRING));
	}

	/**
	 * The bean's username is read from the jid column, not user_name; nickname, head image, last
	 * message and private_letter_jid are not read. Missing or NULL columns give null or 0 through
	 * the base getters.
	 */
	public ChatConversation getBeanFromCursor(Cursor cursor) {
		ChatConversation c = new ChatConversation();
		c.setmUsername(getString(cursor, JID));
		c.setmConversationType(getString(cursor, TYPE));
		c.setmUnreadCount(getInt(cursor, UNREAD_COUNT));
		c.setmLastPacketId(getString(cursor, LAST_PACKETID));
		c.setmLastTime(getLong(cursor, LAST_TIME));
		c.setStickTime(getLong(cursor, STICK_TIME));
		return c;
	}

	/**
	 * 不含未读数和置顶时间，这两项由专门的方法修改。
	 */
	public ContentValues getContentValues(String username, ChatConversation c) {
		ContentValues values = new ContentValues();
		// The username argument fills user_name, the row's key, while jid takes the bean's
		// username.
		values.put(USERNAME, username);
		values.put(JID, c.getmUsername());
		values.put(TYPE, c.getmConversationType());
		values.put(LAST_PACKETID, c.getmLastPacketId());
		values.put(LAST_TIME, c.getmLastTime());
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
		// Returns a new array on each call, in the map's iteration order.
		return mColumnMap.keySet().toArray(new String[0]);
	}
}
