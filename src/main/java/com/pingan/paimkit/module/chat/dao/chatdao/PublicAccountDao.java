/*
 * Reads and writes public account rows in publicaccount_contact, keyed by user_name, using BaseDao
 * helpers and the column helper created in initColumn for mapping. Saving uses update-then-insert
 * on user_name, and the batch save repeats that per account. Listing methods filter on the
 * hideable and enable integer columns, and the keyword search matches nick_name with LIKE. List
 * methods return null when no cursor is obtained and an empty list when nothing matches.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountDao extends BaseDao {

	/**
	 * Set only in initColumn; all mapping and table metadata go through it.
	 */
	private PublicAccountColumns publicAccountColumns;

	public PublicAccountDao(DBHelper dbHelper) {
		super(dbHelper);
	}

	public PublicAccountDao(DBHelper dbHelper, Context context, Handler handler) {
		super(dbHelper, context, handler);
	}

	/**
	 * 查询指定用户的指定字段信息
	 * 
	 * @param columns
	 * @param userName
	 * @return
	 */
	public Cursor queryColumns(String[] columns, String userName) {
		// Returns the open cursor; the caller owns it and has to close it, as does the caller of
		// queryAll.
		return query(columns, PublicAccountColumns.USERNAME + " = ?", new String[] { userName });
	}

	/**
	 * 查询指定用户的所有信息
	 * 
	 * @param userName
	 * @return
	 */
	public Cursor queryAll(String userName) {
		return queryWhere(PublicAccountColumns.USERNAME + " = ?", new String[] { userName });
	}

	/**
	 * 用于添加（没有则添加，有则覆盖）PublicAccountContact(公众号)信息
	 * 
	 * @param account
	 *            公众号对象
	 * @return true 成功 false失败
	 */
	public boolean updatePublicAccount(PublicAccountContact account) {
		ContentValues values = publicAccountColumns.getContentValues(account);
		// Keyed on the bean's user name: update first, insert the same values if no row changed; a
		// positive result means success.
		long result = update(values, PublicAccountColumns.USERNAME + " = ?", new String[] { account.getUsername() });
		if (result == 0) {
			result = insert(values);
		}
		return result > 0 ? true : false;
	}

	public PublicAccountContact getPublicAccount(String userName) {
		Cursor cursor = queryAll(userName);
		if (cursor == null) {
			return null;
		}
		PublicAccountContact contact = null;
		// Every row is mapped but only the last is kept; with no rows the result is null.
		while (cursor.moveToNext()) {
			contact = publicAccountColumns.getBeanFromCursor(cursor);
		}
		close(cursor);
		return contact;
	}

	/**
	 * 删除指定用户
	 * 
	 * @param userName
	 * @return
	 */
	public boolean deletePublicAccount(String userName) {

		// Passes the column name and the user name to the two-string delete; true when at least
		// one row was removed.
		int result = delete(PublicAccountColumns.USERNAME, userName);
		return result > 0 ? true : false;
	}

	/**
	 * 根据指定用户姓名与column名称，更新PublicAccount(公众号)信息
	 * 
	 * @param where
	 *            string value like "user_name = 'xxx'"
	 * @param values
	 *            联系人信息的column与value的对应
	 * @return true 成功 false失败
	 */
	public boolean updatePublicAccountByColumnName(String where, ContentValues values) {
		// The where string goes in with no bound arguments, so any value in it has to be written
		// into the text already, as in the doc example.
		int result = update(values, where);
		return result > 0 ? true : false;
	}

	/**
	 * 获取所有未隐藏且有效的公众号
	 * 
	 * @return 公众号列表，查询失败时为null
	 */
	public List<PublicAccountContact> getPublicAccountList() {
		// Visible accounts are those with hideable 0 and enable 1, bound as the strings "0" and
		// "1".
		Cursor cursor = queryWhere(PublicAccountColumns.HIDEABLE + " = ? AND " + PublicAccountColumns.ENABLE + "=?",
				new String[] { String.valueOf(0), String.valueOf(1) });
		if (cursor == null) {
			return null;
		}

		List<PublicAccountContact> list = new ArrayList<PublicAccountContact>();
		while (cursor.moveToNext()) {
			list.add(publicAccountColumns.getBeanFromCursor(cursor));
		}
		close(cursor);
		return list;

	}

	/**
	 * 批量添加公众号信息
	 * 
	 * @param list
	 *            需要添加的公众号列表
	 * @return
	 */
	public boolean updatePublicAccountList(List<PublicAccountContact> list) {
		boolean result = false;
		// Null or empty input returns false without touching the database.
		if (list == null || list.size() == 0) {
			return result;
		}
		try {
			// Each account is upserted separately with no surrounding transaction, and per-item
			// results are ignored; true only says no exception escaped the loop.
			for (PublicAccountContact publicAccountContact : list) {
				updatePublicAccount(publicAccountContact);
			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 模糊查询
	 * 
	 * @param nickName
	 *            关键字
	 * @return 返回符合条件的用户列表
	 */
	public List<PublicAccountContact> getPublicAccountListByKey(String nickName) {
		// The key is wrapped in % on both sides for a substring match among enabled accounts, with
		// hideable not checked; % or _ inside the key act as LIKE wildcards, and a null key
		// becomes the text null.
		Cursor cursor = queryWhere(PublicAccountColumns.ENABLE + " = ? AND " + PublicAccountColumns.NICKNAME + " LIKE ?", new String[] { "1",
				"%" + nickName + "%" });
		if (cursor == null) {
			return null;
		}
		List<PublicAccountContact> lists = new ArrayList<PublicAccountContact>();
		while (cursor.moveToNext()) {
			PublicAccountContact bean = publicAccountColumns.getBeanFromCursor(cursor);
			lists.add(bean);
		}
		close(cursor);

		return lists;
	}

	@Override
	protected void initColumn() {
		publicAccountColumns = new PublicAccountColumns();
	}

	@Override
	protected String getTableName() {
		return publicAccountColumns.getTableName();
	}

	@Override
	protected String[] getFieldNames() {
		return publicAccountColumns.getFiedName();
	}

	@Override
	public Uri getTableContent() {
		return publicAccountColumns.getTableContent();
	}

}
