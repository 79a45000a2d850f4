/*
 * Describes the chat_setting table, with its column names, content Uri and column definitions, and
 * converts between one row and a ChatSetting bean in both directions. The pin state is stored as a
 * time in toptime rather than as a flag, and the nickname setting is stored as the string "1" or
 * "0".
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.ChatSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天设置表
 */
public class ChatSettingColumns extends DatabaseColumns {

	// 聊天属性表
	public final static String TABLE_NAME = "chat_setting";
	// 置顶时间
	public final static String TOPTIME = "toptime";
	// 用户名
	public final static String USERNAME = "user_name";
	// 是否显示群成员昵称
	public final static String SHOWNICKNAME = "showNickname";
	// 背景路径
	public final static String BACKGROUNDPATH = "backgroundPath";
	// 聊天草稿
	public final static String DRAFT = "draft";
	// 聊天输入类型
	public final static String INPUTSTYLE = "inputStyle";
	// 表对应的URI
	public final static Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

	// 字段对应对象属性
	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();
	static {
		// Filled once when the class loads and shared by every ChatSettingColumns instance.
		mColumnMap.put(USERNAME, new DBProperty(USERNAME, 3, true));
		mColumnMap.put(TOPTIME, new DBProperty(TOPTIME, 1));
		mColumnMap.put(BACKGROUNDPATH, new DBProperty(BACKGROUNDPATH, 3));
		mColumnMap.put(SHOWNICKNAME, new DBProperty(SHOWNICKNAME, 3));
		mColumnMap.put(DRAFT, new DBProperty(DRAFT, 3));
		mColumnMap.put(INPUTSTYLE, new DBProperty(INPUTSTYLE, 1));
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
		// The order follows HashMap iteration, not the order of the puts above.
		return mColumnMap.keySet().toArray(new String[] {});
	}

	/**
	 * 根据Cursor创建一个聊天属性设置对象
	 * 
	 * @param cursor
	 * @return
	 */
	public ChatSetting getBeanFromCursor(Cursor cursor) {
		ChatSetting chatSetting = new ChatSetting();
		chatSetting.setUsername(getString(cursor, USERNAME));
		// Any positive toptime means pinned; 0 means not pinned.
		if (getLong(cursor, TOPTIME) > 0) {
			chatSetting.setStick(true);
		} else {
			chatSetting.setStick(false);
		}
		chatSetting.setBackgroundPath(getString(cursor, BACKGROUNDPATH));
		// Only a stored "0" hides nicknames; "1", null or any other value shows them.
		chatSetting.setShowNickname(!"0".equals(getString(cursor, SHOWNICKNAME)));
		chatSetting.setDraft(getString(cursor, DRAFT));
		chatSetting.setInputStyle(getInt(cursor, INPUTSTYLE));
		return chatSetting;
	}

	/**
	 * 根据ChatSetting封装ContentValues
	 * 
	 * @param chatSetting
	 * @return
	 */
	public ContentValues getContentValues(ChatSetting chatSetting) {
		ContentValues values = new ContentValues();
		values.put(USERNAME, chatSetting.getUsername());
		if (chatSetting.isStick()) {
			// Pinning writes the current time, so saving a pinned setting again refreshes its
			// toptime; unpinning writes 0, which getBeanFromCursor reads as not pinned.
			values.put(TOPTIME, System.currentTimeMillis());
		} else {
			values.put(TOPTIME, 0);
		}
		values.put(BACKGROUNDPATH, chatSetting.getBackgroundPath());
		// Written as "1" or "0" to match the check in getBeanFromCursor.
		values.put(SHOWNICKNAME, chatSetting.getShowNickname() ? "1" : "0");
		values.put(DRAFT, chatSetting.getDraft());
		values.put(INPUTSTYLE, chatSetting.getInputStyle());
		return values;
	}
}
