/*
 * Reads and writes per-user chat settings in the chat_setting table through ChatSettingColumns:
 * pin time, nickname display, background, draft and input style. Each getter queries the row whose
 * user_name matches, returns a default when there is none, and closes its cursor in finally. Each
 * updater first updates that row; when nothing matched, it adds the user name and inserts a row
 * holding only that user name and the given value, so a user's first write creates the row.
 * initColumn must set chatSettingColumns before use, because the table name, the fields and the
 * Uri are read from it.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.ChatSetting;

public class ChatSettingDao extends BaseDao {

	/**
	 * 字段描述及数据类
	 */
	private ChatSettingColumns chatSettingColumns;

	public ChatSettingDao(DBHelper dbHelper) {
		super(dbHelper);
	}

	public ChatSettingDao(DBHelper dbHelper, SQLiteDatabase db) {
		super(dbHelper, db);
	}

	public ChatSettingDao(DBHelper dbHelper, Context context, Handler handler) {
		super(dbHelper, null, context, handler, null);
	}

	/**
	 * 查询一条聊天属性设置
	 * 
	 * @param userName
	 * @return
	 */
	public ChatSetting queryChatSetting(String userName) {
		ChatSetting chatSetting = null;
		Cursor cursor = queryWhere(ChatSettingColumns.USERNAME + " = ? ", new String[] { userName });
		try {
			// Only the first matching row becomes a bean; the result is null when the user has no
			// row.
			if (cursor.moveToNext()) {
				chatSetting = chatSettingColumns.getBeanFromCursor(cursor);
			}
		} finally {
			close(cursor);
		}

		return chatSetting;
	}

	/**
	 * 查询是否显示昵称
	 * 
	 * @param userName
	 * @return
	 */
	public boolean isShowMemberNickName(String userName) {
		Cursor cursor = query(new String[] { ChatSettingColumns.SHOWNICKNAME }, ChatSettingColumns.USERNAME + " = ?",
				new String[] { userName });
		try {
			if (cursor != null) {
				// Defaults to "1", so a user with no row shows nicknames; a null cursor or an
				// exception also gives true.
				String leap = "1";
				if (cursor.moveToNext()) {
					leap = cursor.getString(cursor.getColumnIndex(ChatSettingColumns.SHOWNICKNAME));
				}
				return !"0".equals(leap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return true;
	}

	/**
	 * 修改是否显示成员昵称
	 * 
	 * @param userName
	 * @param isShowNickName
	 * @return
	 */
	public boolean updateShowMemberNickName(String userName, boolean isShowNickName) {
		ContentValues values = new ContentValues();
		// getLeap stores the same "1"/"0" strings that ChatSettingColumns reads.
		values.put(ChatSettingColumns.SHOWNICKNAME, getLeap(isShowNickName));
		// Tries the update first; when no row matched, it adds user_name and inserts a row holding
		// just this column. A negative update result returns false without inserting.
		int ret = update(values, ChatSettingColumns.USERNAME + " = ?", new String[] { userName });
		if (ret == 0) {
			values.put(ChatSettingColumns.USERNAME, userName);
			if (insert(values) > 0)
				return true;
		} else {
			if (ret > 0)
				return true;
		}
		return false;
	}
	
	/**
	 * 获取聊天界面的背景路径
	 * 
	 * @param userName
	 * @return
	 */
	public String getChatBackground(String userName) {
		Cursor cursor = query(new String[] { ChatSettingColumns.BACKGROUNDPATH }, ChatSettingColumns.USERNAME
				+ " = ?", new String[] { userName });
		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					// Null when the user has no row or an exception occurs.
					return cursor.getString(cursor.getColumnIndex(ChatSettingColumns.BACKGROUNDPATH));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return null;
	}

	/**
	 * 修改聊天界面背景
	 * 
	 * @param userName
	 * @param background
	 * @return
	 */
	public boolean updateChatBackround(String userName, String background) {
		ContentValues values = new ContentValues();
		values.put(ChatSettingColumns.BACKGROUNDPATH, background);
		// Uses the same update-then-insert step as updateShowMemberNickName.
		int ret = update(values, ChatSettingColumns.USERNAME + " = ?", new String[] { userName });
		if (ret == 0) {
			values.put(ChatSettingColumns.USERNAME, userName);
			if (insert(values) > 0)
				return true;
		} else {
			if (ret > 0)
				return true;
		}
		return false;
	}

	/**
	 * 获取聊天界面输入草稿
	 * 
	 * @param userName
	 * @return
	 */
	public String getChatDraft(String userName) {
		Cursor cursor = query(new String[] { ChatSettingColumns.DRAFT }, ChatSettingColumns.USERNAME + " = ?",
				new String[] { userName });
		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					return cursor.getString(cursor.getColumnIndex(ChatSettingColumns.DRAFT));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return null;
	}

	/**
	 * 修改聊天界面输入草稿
	 * 
	 * @param userName
	 * @param draft
	 * @return
	 */
	public boolean updateChatDraft(String userName, String draft) {
		ContentValues values = new ContentValues();
		values.put(ChatSettingColumns.DRAFT, draft);
		// Uses the same update-then-insert step; a null draft is put as a null value.
		int ret = update(values, ChatSettingColumns.USERNAME + " = ?", new String[] { userName });
		if (ret == 0) {
			values.put(ChatSettingColumns.USERNAME, userName);
			if (insert(values) > 0)
				return true;
		} else {
			if (ret > 0)
				return true;
		}
		return false;
	}

	/**
	 * 获取聊天输入法类型
	 * 
	 * @param userName
	 * @return
	 */
	public int getChatInputStyle(String userName) {
		Cursor cursor = query(new String[] { ChatSettingColumns.INPUTSTYLE }, ChatSettingColumns.USERNAME + " = ?",
				new String[] { userName });
		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					// Returns 0 both for a stored 0 and when no row exists.
					return cursor.getInt(cursor.getColumnIndex(ChatSettingColumns.INPUTSTYLE));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return 0;
	}

	/**
	 * 修改输入法类型
	 * 
	 * @param userName
	 * @param inputStyle
	 * @return
	 */
	public boolean updateChatInputStyle(String userName, int inputStyle) {
		ContentValues values = new ContentValues();
		values.put(ChatSettingColumns.INPUTSTYLE, inputStyle);
		int ret = update(values, ChatSettingColumns.USERNAME + " = ?", new String[] { userName });
		if (ret == 0) {
			values.put(ChatSettingColumns.USERNAME, userName);
			if (insert(values) > 0)
				return true;
		} else {
			if (ret > 0)
				return true;
		}
		return false;
	}

	/**
	 * 获取聊天的置顶时间
	 * 
	 * @param userName
	 * @return
	 */
	public long getChatPriorityTime(String userName) {
		Cursor cursor = query(new String[] { ChatSettingColumns.TOPTIME }, ChatSettingColumns.USERNAME + " = ?",
				new String[] { userName });
		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					// Returns 0 when no row exists, which ChatSettingColumns also reads as not
					// pinned.
					return cursor.getLong(cursor.getColumnIndex(ChatSettingColumns.TOPTIME));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return 0;
	}

	/**
	 * 修改置顶时间
	 * 
	 * @param userName
	 * @param time
	 * @return
	 */
	public boolean updateChatPriorityTime(String userName, long time) {
		ContentValues values = new ContentValues();
		// Stores the caller's time as given, unlike getContentValues, which stamps the current
		// time when pinned.
		values.put(ChatSettingColumns.TOPTIME, time);
		int ret = update(values, ChatSettingColumns.USERNAME + " = ?", new String[] { userName });
		if (ret == 0) {
			values.put(ChatSettingColumns.USERNAME, userName);
			if (insert(values) > 0)
				return true;
		} else {
			if (ret > 0)
				return true;
		}
		return false;
	}

	/**
	 * 根据username删除一条聊天属性设置
	 * 
	 * @param userName
	 * @return
	 */
	public boolean deleteChatSettingByUsername(String userName) {
		// True only if a row for this user was removed.
		int ret = delete(ChatSettingColumns.USERNAME + "=?", new String[] { userName });
		return ret > 0;
	}

	/**
	 * 根据ChatSetting对象修改聊天设置属性
	 * 
	 * @param userName
	 * @param chatSetting
	 * @return
	 */
	public boolean updateChatSettingByColumnName(String userName, ChatSetting chatSetting) {
		// Every column is written from the bean, including the bean's own user name and a fresh
		// toptime when pinned. The where clause uses userName, and on insert user_name is replaced
		// with userName so the new row matches later lookups.
		ContentValues values = chatSettingColumns.getContentValues(chatSetting);
		int ret = update(values, ChatSettingColumns.USERNAME + "= ?", new String[] { userName });
		if (ret == 0) {
			values.put(ChatSettingColumns.USERNAME, userName);
			if (insert(values) > 0)
				return true;
		} else {
			if (ret > 0)
				return true;
		}
		return false;
	}

	private String getLeap(boolean isbool) {
		// Uses the same "1"/"0" encoding that ChatSettingColumns uses for showNickname.
		return isbool ? "1" : "0";
	}

	@Override
	protected void initColumn() {
		// Built here rather than in a constructor, so every other method depends on this having
		// run first.
		chatSettingColumns = new ChatSettingColumns();
	}

	@Override
	protected String getTableName() {
		return chatSettingColumns.getTableName();
	}

	@Override
	protected String[] getFieldNames() {
		return chatSettingColumns.getFiedName();
	}

	@Override
	public Uri getTableContent() {
		return chatSettingColumns.getTableContent();

	}
}
