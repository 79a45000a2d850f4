/*
 * Reads and writes the conversation table through BaseDao's query, insert, update and delete
 * helpers, keyed by the user_name column, with ConversationColumns supplying the table name,
 * columns and row-to-bean mapping. Unread count and pin time are kept apart from the rest of the
 * row: insertOrUpdateConversation writes them only when it creates a row, and the dedicated
 * methods change them afterwards. Update and delete methods report whether at least one row
 * changed.
 */
package com.pingan.paimkit.module.conversation.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表的读写。username 均为 jid 的用户名部分。
 */
public class ConversationDao extends BaseDao {

	/**
	 * Set only in initColumn, yet every method here reads it, so initColumn must have run before
	 * any of them.
	 */
	private ConversationColumns mColumns;

	public ConversationDao(DBHelper dbHelper) {
		super(dbHelper);
	}

	public ConversationDao(DBHelper dbHelper, SQLiteDatabase db) {
		super(dbHelper, db);
	}

	@Override
	protected void initColumn() {
		mColumns = new ConversationColumns();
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

	/**
	 * 全部会话：置顶的在前（按置顶时间倒序），其余按最后消息时间倒序。
	 */
	public List<ChatConversation> getAllConversation() {
		List<ChatConversation> list = new ArrayList<ChatConversation>();
		Cursor cursor = rawQuery("SELECT * FROM " + getTableName() + " ORDER BY " + ConversationColumns.STICK_TIME + " DESC, "
				+ ConversationColumns.LAST_TIME + " DESC", null);
		// A null cursor yields an empty list rather than null.
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				list.add(mColumns.getBeanFromCursor(cursor));
			}
		} finally {
			close(cursor);
		}
		return list;
	}

	public ChatConversation getConversation(String username) {
		Cursor cursor = rawQuery("SELECT * FROM " + getTableName() + " WHERE " + ConversationColumns.USERNAME + " = ?", new String[] { username });
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first matching row is read; with none, null is returned.
			return cursor.moveToFirst() ? mColumns.getBeanFromCursor(cursor) : null;
		} finally {
			close(cursor);
		}
	}

	/**
	 * 写入或更新一个会话的对方、类型和最后一条消息；新会话的未读数取 conversation 的值。
	 */
	public boolean insertOrUpdateConversation(String username, ChatConversation conversation) {
		ContentValues values = mColumns.getContentValues(username, conversation);
		// The update runs first, so an existing row keeps its unread count and pin time. Only when
		// no row matched are both values added and a new row inserted; for example, a new
		// conversation with unread count 3 starts at 3.
		int row = update(values, ConversationColumns.USERNAME + " = ?", new String[] { username });
		if (row > 0) {
			return true;
		}
		values.put(ConversationColumns.UNREAD_COUNT, conversation.getmUnreadCount());
		values.put(ConversationColumns.STICK_TIME, conversation.getStickTime());
		return insert(values) > 0;
	}

	public boolean increaseUnreadCount(String username) {
		Cursor cursor = rawQuery("SELECT " + ConversationColumns.UNREAD_COUNT + " FROM " + getTableName() + " WHERE "
				+ ConversationColumns.USERNAME + " = ?", new String[] { username });
		// -1 marks "no row", so a missing conversation returns false without writing anything.
		// Otherwise the stored count plus one is written back; for example, 4 becomes 5.
		int count = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			close(cursor);
		}
		return count >= 0 && updateUnreadCount(username, count + 1);
	}

	public boolean updateUnreadCount(String username, int count) {
		ContentValues values = new ContentValues();
		values.put(ConversationColumns.UNREAD_COUNT, count);
		return update(values, ConversationColumns.USERNAME + " = ?", new String[] { username }) > 0;
	}

	public int getUnreadCount(String username) {
		Cursor cursor = rawQuery("SELECT " + ConversationColumns.UNREAD_COUNT + " FROM " + getTableName() + " WHERE "
				+ ConversationColumns.USERNAME + " = ?", new String[] { username });
		// 0 when the row is missing or the cursor is null.
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			close(cursor);
		}
		return count;
	}

	public int getAllUnreadCount() {
		// Sums over every row; the result is 0 when the cursor is null or has no row.
		Cursor cursor = rawQuery("SELECT SUM(" + ConversationColumns.UNREAD_COUNT + ") FROM " + getTableName(), null);
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			close(cursor);
		}
		return count;
	}

	public boolean updateStickTime(String username, long stickTime) {
		ContentValues values = new ContentValues();
		values.put(ConversationColumns.STICK_TIME, stickTime);
		return update(values, ConversationColumns.USERNAME + " = ?", new String[] { username }) > 0;
	}

	public boolean updateLastPacketId(String username, String packetId) {
		ContentValues values = new ContentValues();
		values.put(ConversationColumns.LAST_PACKETID, packetId);
		return update(values, ConversationColumns.USERNAME + " = ?", new String[] { username }) > 0;
	}

	public boolean updatePrivateLetterJid(String username, String memberJid) {
		ContentValues values = new ContentValues();
		values.put(ConversationColumns.PRIVATE_LETTER_JID, memberJid);
		return update(values, ConversationColumns.USERNAME + " = ?", new String[] { username }) > 0;
	}

	public boolean deleteConversationByUsername(String username) {
		return delete(ConversationColumns.USERNAME + " = ?", new String[] { username }) > 0;
	}

	public boolean deleteAllConversation() {
		// A null selection deletes every row, and true is returned whatever the row count.
		delete((String) null, (String[]) null);
		return true;
	}
}
