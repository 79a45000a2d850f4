/*
 * Describes the publicaccount_contact table and converts between its rows and PublicAccountContact
 * beans. A static map, filled once when the class loads and shared by all instances, records each
 * column name with a DBProperty, and getFiedName derives the column list from that map's keys.
 * getBeanFromCursor and getContentValues cover the same eleven columns, with the cancel flag
 * stored as 1 or 0 and read back as a boolean.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PublicAccountColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "publicaccount_contact";

	/**
	 * Built from TABLE_NAME, so renaming the table also changes the Uri path.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" + TABLE_NAME);
	/**
	 * User name (user_name)
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String USERNAME = "user_name";
	/**
	 * 昵称
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String NICKNAME = "nick_name";
	/**
	 * 图片路径
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String IMAGEPATH = "image_path";
	/**
	 * User brief description (compendium)
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String COMPENDIUM = "compendium";
	/**
	 * 爱心号-heartId
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String HEARTID = "heartId";
	/**
	 * 公众号简拼-phonetic
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String PHONETIC = "phonetic";
	/**
	 * 公众号全jid-fullJid
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String FULLJID = "fullJid";
	/**
	 * 公众号菜单
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String MENUS = "menus";
	/**
	 * 能否隐藏
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String HIDEABLE = "hideable";
	/**
	 * 是否当前有效
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String ENABLE = "enable";
	/**
	 * 能否取消关注  值0表示不能取消关注，1表示可以取消关注
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String CANCELABLE = "cancel";

	/**
	 * Keys are the column names themselves; adding a column means adding a constant, a map entry
	 * and lines in both conversion methods.
	 */
	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();

	static {
		// user_name is the only entry built with the five-argument DBProperty constructor; the
		// others pass just a name and one number.
		mColumnMap.put(USERNAME, new DBProperty(USERNAME, 3, true, false, true));
		mColumnMap.put(NICKNAME, new DBProperty(NICKNAME, 3));
		mColumnMap.put(IMAGEPATH, new DBProperty(IMAGEPATH, 3));
		mColumnMap.put(COMPENDIUM, new DBProperty(COMPENDIUM, 3));
		mColumnMap.put(HEARTID, new DBProperty(HEARTID, 3));
		mColumnMap.put(PHONETIC, new DBProperty(PHONETIC, 3));
		mColumnMap.put(FULLJID, new DBProperty(FULLJID, 3));
		mColumnMap.put(MENUS, new DBProperty(MENUS, 3));
		mColumnMap.put(HIDEABLE, new DBProperty(HIDEABLE, 1));
		mColumnMap.put(ENABLE, new DBProperty(ENABLE, 1));
		mColumnMap.put(CANCELABLE, new DBProperty(CANCELABLE, 1));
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
		// The array follows HashMap key order, not declaration order, so positions in it carry no
		// meaning; look columns up by name.
		Set<String> columnSets = mColumnMap.keySet();
		return columnSets.toArray(new String[] {});
	}

	public PublicAccountContact getBeanFromCursor(Cursor cursor) {
		PublicAccountContact contact = new PublicAccountContact();
		contact.setUsername(getString(cursor, USERNAME));
		contact.setNickname(getString(cursor, NICKNAME));
		contact.setImagePath(getString(cursor, IMAGEPATH));
		contact.setCompendium(getString(cursor, COMPENDIUM));
		contact.setHeartID(getString(cursor, HEARTID));
		contact.setPhonetic(getString(cursor, PHONETIC));
		contact.setFullJid(getString(cursor, FULLJID));
		contact.setMenus(getString(cursor, MENUS));
		contact.setHideable(getInt(cursor, HIDEABLE));
		contact.setEnable(getInt(cursor, ENABLE));
		// Only a stored value of 1 maps to true; 0 or any other number gives false.
		contact.setisCancelable(getInt(cursor, CANCELABLE)==1);
		return contact;
	}

	public ContentValues getContentValues(PublicAccountContact contact) {
		ContentValues values = new ContentValues();
		values.put(USERNAME, contact.getUsername());
		values.put(NICKNAME, contact.getNickname());
		values.put(IMAGEPATH, contact.getImagePath());
		values.put(COMPENDIUM, contact.getCompendium());
		values.put(HEARTID, contact.getHeartID());
		values.put(PHONETIC, contact.getPhonetic());
		values.put(FULLJID, contact.getFullJid());
		values.put(MENUS, contact.getMenus());
		values.put(HIDEABLE, contact.getHideable());
		values.put(ENABLE, contact.getEnable());
		// Written back as 1 or 0, so a bean read and saved again keeps its flag: true becomes 1
		// and reads back as true.
		values.put(CANCELABLE, contact.isisCancelable()?1:0);
		return values;
	}
}
