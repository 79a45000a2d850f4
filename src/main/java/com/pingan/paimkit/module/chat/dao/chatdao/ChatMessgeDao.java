/*
 * Stores and reads chat messages in one SQLite table whose name, field list and row-to-bean
 * conversion come from a ChatMessageColumns built in initColumn. Writes go through BaseDao's
 * update, insert and delete, keyed on msgPacketId, and a full message is saved by trying an update
 * before an insert. Reads build beans with getBeanFromCusor and hand each cursor back to close.
 * Message pages are keyed on _id and skip rows whose display is -1, as does the latest-packet
 * lookup. chatMessageColumns must be set by initColumn before any other method runs, since each
 * one dereferences it.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatMessgeDao extends BaseDao {

	/**
	 * 字段描述及数据类
	 */
	private ChatMessageColumns chatMessageColumns;

	public ChatMessgeDao(DBHelper dbHelper, String tag_id) {
		super(dbHelper, null, null, null, tag_id);
	}



	public ChatMessgeDao(DBHelper dbHelper, SQLiteDatabase db, String tag_id) {
		super(dbHelper, db, null, null, tag_id);
	}

	public boolean insertMessage(BaseChatMessage chatMessage) {
		ContentValues values = chatMessageColumns.contentValues(chatMessage);
		// Saves by packet id: the full row first overwrites any row with the same msgPacketId, and
		// only when none matched is it inserted, so saving one message twice keeps a single row.
		long result = update(values, "msgPacketId = ?", new String[]{chatMessage.getMsgPacketId()});
		if (result == 0) {
			result = insert(values);
		}
		// True when the update changed at least one row or the insert returned a positive value.
		return result > 0 ? true : false;
	}

	public boolean isExistMsg(String msgId) {
		Cursor cursor = null;
		try {
			cursor = query(new String[]{"msgPacketId"}, "msgPacketId = ?", new String[]{msgId});
			// A message exists when the one-column query yields at least one row; any exception is
			// printed and reported as false.
			return cursor != null && cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return false;
	}

	/**
	 * 获得聊天界面消息列表
	 *
	 * @param pageSize 分页数量
	 * @param _id      分页初始ID
	 * @param isDesc   取得升降序列表，true：升序 ，false:降序
	 * @return
	 */
	public List<BaseChatMessage> getMessageList(int pageSize, int _id, boolean isDesc) {
		LinkedList<BaseChatMessage> msgList = new LinkedList<BaseChatMessage>();
		String sql = "SELECT * FROM " + getTableName() + " WHERE "
				+ "display" + " <> ? and ";
		// Each branch pairs a sort order with append or prepend so that the list always comes back
		// ascending by _id. With visible ids 1 to 10 and pageSize 3: _id 0 reads 10,9,8 and
		// prepends to give [8,9,10]; isDesc with _id 5 reads 6,7,8 and appends; otherwise _id 5
		// reads 4,3,2 and prepends to give [2,3,4].
		boolean isAddFirst = false;
		// An _id of 0 means no anchor, so the newest page is taken.
		if (_id == 0) {
			sql += "_id > ? ORDER BY _id DESC LIMIT 0,?";
			isAddFirst = true;
		} else if (isDesc) {
			sql += "_id > ? ORDER BY _id  LIMIT 0,?";
			isAddFirst = false;
		} else {
			sql += "_id < ? ORDER BY _id DESC LIMIT 0,?";
			isAddFirst = true;
		}
		// Binds -1 for display so hidden rows are skipped, then the anchor id, then the page size.
		Cursor cursor = rawQuery(sql, new String[]{String.valueOf(-1), String.valueOf(_id), String.valueOf(pageSize)});
		if (cursor != null) {
			while (cursor != null && cursor.moveToNext()) {
				BaseChatMessage msg = chatMessageColumns.getBeanFromCusor(cursor);
				if (isAddFirst) {
					msgList.addFirst(msg);
				} else {
					msgList.add(msg);
				}
			}
			close(cursor);
		}
		return msgList;
	}

	public List<BaseChatMessage> getMessageListById(int start_id, boolean isDesc){
		// Returns every visible row from start_id upward. Rows arrive newest first, so isDesc
		// prepends to give ascending order and false keeps descending order; the list is null only
		// when the cursor is null.
		String sql = "SELECT * FROM " + getTableName() + " WHERE "
				+ "display <> ? AND _id >= ?" + " ORDER BY _id DESC " ;
		Cursor cursor = rawQuery(sql, new String[]{ String.valueOf(-1),String.valueOf(start_id)});
		LinkedList<BaseChatMessage> msgList = null;
		if (cursor != null) {
			msgList = new LinkedList<BaseChatMessage>();
			while (cursor != null && cursor.moveToNext()) {
				BaseChatMessage msg = chatMessageColumns.getBeanFromCusor(cursor);
				if (isDesc) {
					msgList.addFirst(msg);
				} else {
					msgList.add(msg);
				}
			}
			close(cursor);
		}
		return msgList;
	}

	/**
	 * 批量修改消息状态
	 *
	 * @param packetIds 消息ID列表
	 * @return
	 */
	public boolean updateMessageStateRead(List<String> packetIds) {
		ContentValues values = new ContentValues();
		// One update per id, each setting msgState to 2, with values cleared and reused. The
		// method returns true whatever the updates returned, and an empty list changes nothing.
		for (String packetId : packetIds) {
			values.clear();
			values.put("msgState", 2);
			update(values, "msgPacketId = ?", new String[]{packetId});
		}
		return true;
	}

	public boolean updateAllMessageState(){
		return false;
	}


	public int getMessageCount() {
		int count = 0;
		// Counts every row, including the display -1 rows that the paging queries skip.
		String sql = "SELECT COUNT(*) FROM " + getTableName();
		Cursor cursor = rawQuery(sql, null);
		if (cursor != null && cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		close(cursor);
		return count;
	}

	/**
	 * 修改消息的读取状态
	 *
	 * @param msgId
	 * @param state
	 * @return
	 */
	public boolean updateMessageReadState(String msgId, int state) {
		ContentValues values = new ContentValues();
		values.put("msgState", state);
		// True only if some row with this packet id changed; nothing is inserted when no row
		// exists.
		int ret = update(values, "msgPacketId =? ", new String[]{msgId});
		return ret > 0;
	}

	public boolean updateMessageUpload(String msgId, int isUpLoad) {
		ContentValues values = new ContentValues();
		values.put("isUpLoad", isUpLoad);
		int ret = update(values, "msgPacketId =? ", new String[]{msgId});
		return ret > 0;
	}

	public boolean updateMessageAll(BaseChatMessage chatMessage) {
		ContentValues values = chatMessageColumns.contentValues(chatMessage);
		// Writes the full bean over the existing row but, unlike insertMessage, never inserts.
		int ret = update(values, "msgPacketId = ?", new String[]{chatMessage.getMsgPacketId()});
		return ret > 0;
	}

	/**
	 * 搜索聊天记录
	 *
	 * @param keyworld
	 * @return
	 */
	public List<BaseChatMessage> searchMsg(String keyworld) {

		// SQL narrows the result to content type 0 rows whose content matches the keyword. SQLite
		// LIKE ignores ASCII case and treats % and _ in the keyword as wildcards, so the Java
		// contains check below keeps only literal, case-exact matches.
		Cursor cursor = queryWhere( "msgContentType = ? AND " 
								+ "msgContent LIKE ? ",
								new String[] { String.valueOf(0), "%" + keyworld + "%" });
		// A null cursor gives null rather than an empty list.
		if (cursor == null) {
			close(cursor);
			return null;
		}
		List<BaseChatMessage> list = new ArrayList<BaseChatMessage>();
		while (cursor.moveToNext()) {
			BaseChatMessage messageInfo = chatMessageColumns.getBeanFromCusor(cursor);
			// Relies on getBeanFromCusor returning a ChatMessageText for content type 0 rows.
			ChatMessageText text = (ChatMessageText) messageInfo;
			if (text.getMsgContent().toString().contains(keyworld)) {
				list.add(messageInfo);
			}
		}
		close(cursor);
		return list;
	}

	public int getMessageIndex(String packetId, boolean isGroup) {
		return -1;

	}

	/**
	 * 根据packetId删除一条聊天记录
	 *
	 * @param packetId
	 * @return
	 */
	public boolean deleteChatMessage(String packetId) {
		int ret = delete("msgPacketId = ?", new String[]{packetId});
		return ret > 0;
	}

	public boolean deleteAllChatMessage() {
		// True only when clearTable returns a positive count.
		return clearTable() > 0;
	}

	/**
	 * 根据ID获取一条消息
	 *
	 * @param lastMessageID
	 * @return
	 */
	public BaseChatMessage getChatMessageById(String lastMessageID) {
		// Null and empty ids both return null without a query; getChatMessageByPacketId runs the
		// same query but rejects only null.
		if (TextUtils.isEmpty(lastMessageID)) {
			return null;
		}
		BaseChatMessage chatMessage = null;
		Cursor cursor = queryWhere("msgPacketId = ?", new String[]{lastMessageID});
		if (cursor != null) {
			// Only the first matching row is read.
			if (cursor.moveToNext())
				chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
		}
		close(cursor);
		return chatMessage;
	}

	/**
	 * 根据packetId获取一条消息
	 *
	 * @param packetId
	 * @return
	 */
	public BaseChatMessage getChatMessageByPacketId(String packetId) {
		if (packetId == null) {
			return null;
		}
		BaseChatMessage chatMessage = null;
		Cursor cursor = queryWhere("msgPacketId = ?", new String[]{String.valueOf(packetId)});

		if (cursor != null) {
			if (cursor.moveToNext())
				chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
		}
		close(cursor);
		return chatMessage;
	}

	// 获取聊天记录最后一条消息的索引
	public int getLastMesssageId() {
		String sql = "SELECT MAX(_id) FROM " + getTableName();
		Cursor cursor = rawQuery(sql, null);
		// Stays -1 only when no cursor or no row comes back.
		int msgId = -1;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				String max_id = cursor.getString(0);
				// On an empty table MAX(_id) is NULL and getString gives null, so "0" is parsed
				// and 0 is returned; with rows 1 to 10 the result is 10.
				if(TextUtils.isEmpty(max_id)){
					max_id = "0";
				}
				msgId = Integer.parseInt(max_id);
			}
		}
		close(cursor);
		return msgId;

	}


	/**
	 * 获取第一条未读消息的ID
	 *
	 * @return
	 */
	public int getFirstUnreadMsgId(){
		// Smallest _id whose msgState is 3, with the same NULL-to-0 handling as getLastMesssageId,
		// so 0 means no such row.
		String sql = "SELECT MIN(_id) FROM " + getTableName() + " WHERE msgState = " + String.valueOf(3) ;
		Cursor cursor = rawQuery(sql, null);
		int msgId = -1;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				String max_id = cursor.getString(0);
				if(TextUtils.isEmpty(max_id)){
					max_id = "0";
				}
				msgId = Integer.parseInt(max_id);
			}
		}
		close(cursor);
		return msgId;
	}

	/**
	 * 获取最后一条消息的ID
	 *
	 * @return
	 */
	public String getLastPacketId() {
		String packetId = "";
		Cursor cursor = null;
		try {
			// Newest row by _id among those whose display is not -1. If the query finds no row,
			// reading the column throws; the exception is caught, and "" is returned.
			String sql = "SELECT msgPacketId FROM " + getTableName() + " WHERE "
					+ "display <> -1" + " ORDER BY _id DESC LIMIT 0,1";

			cursor = rawQuery(sql, null);
			if (cursor == null) {
				// The finally block still runs close on this early return.
				return packetId;
			}
			cursor.moveToFirst();
			packetId = cursor.getString(cursor.getColumnIndex("msgPacketId"));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return packetId;
	}

	public boolean updateChatMessageState(String msgId) {
		return false;
	}

	@Override
	protected void initColumn(Object object) {
		super.initColumn(object);

		// The object is cast to String and handed to ChatMessageColumns, and the table is created
		// from those columns before getTableName can be used.
		chatMessageColumns = new ChatMessageColumns((String) object);
		createTable(chatMessageColumns);
	}

	@Override
	protected String getTableName() {
		// The table name, field names and content Uri all come from chatMessageColumns, so they
		// follow the String given in initColumn.
		return chatMessageColumns.getTableName();
	}

	@Override
	protected String[] getFieldNames() {
		return chatMessageColumns.getFiedName();
	}

	@Override
	public Uri getTableContent() {
		return chatMessageColumns.getTableContent();
	}

}
