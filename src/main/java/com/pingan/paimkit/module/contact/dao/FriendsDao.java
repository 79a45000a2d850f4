/*
 * Reads and writes contact rows in the friends_contact table on top of BaseDao, and uses a
 * FriendsColumns instance for the table name, column list, URI and row-to-bean mapping. mColumns
 * is assigned only in initColumn, so the other methods need initColumn to have run first. List
 * queries build a where clause with ? placeholders, turn each cursor row into a FriendsContact and
 * close the cursor. Single-row changes pass the user_name column name to BaseDao's update or
 * delete. updateOrInsertFriendContact looks the contact up, then updates or inserts it and reports
 * which path ran.
 */
package com.pingan.paimkit.module.contact.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人数据库操作
 */
public class FriendsDao extends BaseDao{
	
	/**
	 * 联系人插入成功
	 */
	public static final int FRIEND_INSERT = 2;
	
	/**
	 * 联系人更新成功
	 */
	public static final int FRIEND_UPDATE = 1;
	
	/**
	 * 联系人更新插入操作失败
	 */
	public static final int FRIEND_OPERATION_FAIL = 3;
	
	private static final String TAG = FriendsDao.class.getSimpleName();
	/**
	 * Null until initColumn assigns it.
	 */
	private FriendsColumns mColumns;
	
	public FriendsDao(DBHelper iDBhelper, Context iContext, Handler iHandler) {
		super(iDBhelper, iContext, iHandler);
	}
	
	public FriendsDao(DBHelper iDBHelper){
		super(iDBHelper);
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
	
	@Override
	protected void initColumn() {
		mColumns = new FriendsColumns();
	}
	/**
	 * 获取所有好友信息,不包括自己和黑名单里面的人
	 * @return
	 */
	public List<FriendsContact> getFriendsList(){
		List<FriendsContact> list = null;
		// ifnull turns a NULL contact_group into '' so those rows still pass the <> test, because
		// NULL <> 'blacklist' would be unknown in SQL. Subscription must be "6" (SUB_ONLY) or "3"
		// (SUB_BOTH), so self rows stored as "-1" are left out.
		Cursor cursor = queryWhere("ifnull("+FriendsColumns.CONTACT_GROUP+",'') <> ? AND ("+FriendsColumns.SUBSCRIPTION+"= ? OR "+FriendsColumns.SUBSCRIPTION+" = ? )",
				new String[]{FriendsContact.BLACKLIST,String.valueOf(FriendsContact.SUB_ONLY),String.valueOf(FriendsContact.SUB_BOTH)});
		// No cursor gives null rather than an empty list; a cursor with no rows gives an empty
		// list.
		if(cursor == null) {
			return list;
		}else {
			list = new ArrayList<FriendsContact>();
		}
		// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs.
		cursor.moveToFirst();
		FriendsContact data ;
		while (!cursor.isAfterLast()) {
			data = mColumns.getBeanFromCursor(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		if(cursor != null){
			cursor.close();
		}
		return list;
	}
	/**
	 * 根据昵称或备注名模糊查找好友
	 * @param key 关键字
	 * @param hasMyself 是否包括自己
	 * @return
	 */
	public List<FriendsContact> getFriendsListByKey(String key,boolean hasMyself){
		List<FriendsContact> list = null;
		Cursor cursor;
		if(hasMyself){
			// With hasMyself, subscription "-1" (SUB_MYSELF) is also accepted. The key is wrapped
			// as %key% and matched with LIKE against nick_name or remark_name, so % or _ inside
			// the key act as wildcards, and a null key becomes the text "%null%".
			cursor = queryWhere("ifnull("+FriendsColumns.CONTACT_GROUP+",'') <> ? AND ("+FriendsColumns.SUBSCRIPTION+"= ? OR "+FriendsColumns.SUBSCRIPTION+"= ? OR "
					+FriendsColumns.SUBSCRIPTION+" = ? ) AND ("+FriendsColumns.NICK_NAME+" like ? OR "+FriendsColumns.REMARK_NAME+" like ?) ",
					new String[]{FriendsContact.BLACKLIST,String.valueOf(FriendsContact.SUB_ONLY),String.valueOf(FriendsContact.SUB_BOTH),String.valueOf(FriendsContact.SUB_MYSELF),"%"+key+"%","%"+key+"%"});
		}else{
			cursor = queryWhere("ifnull("+FriendsColumns.CONTACT_GROUP+",'') <> ? AND ("+FriendsColumns.SUBSCRIPTION+"= ? OR "+FriendsColumns.SUBSCRIPTION+" = ? ) AND ("+FriendsColumns.NICK_NAME+" like ? OR "+FriendsColumns.REMARK_NAME +" like ?) ",
					new String[]{FriendsContact.BLACKLIST,String.valueOf(FriendsContact.SUB_ONLY),String.valueOf(FriendsContact.SUB_BOTH),"%"+key+"%","%"+key+"%"});
		}
		if(cursor == null) {
			return list;
		}else {
			list = new ArrayList<FriendsContact>();
		}
		cursor.moveToFirst();
		FriendsContact data ;
		while (!cursor.isAfterLast()) {
			data = mColumns.getBeanFromCursor(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		if(cursor != null){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 获取黑名单列表.
	 * @return 黑名单FriendsContact
	 */
	public List<FriendsContact> getBlackList(){
		List<FriendsContact> list = null;
		// Uses plain equality, so rows whose contact_group is NULL are not returned.
		Cursor cursor = queryWhere(FriendsColumns.CONTACT_GROUP+" = ? ",new String[]{FriendsContact.BLACKLIST});
		if(cursor == null) {
			return list;
		}else {
			list = new ArrayList<FriendsContact>();
		}
		cursor.moveToFirst();
		FriendsContact data ;
		while (!cursor.isAfterLast()) {
			data = mColumns.getBeanFromCursor(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		if(cursor != null){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 根据用户名获取通讯录对象
	 * @param username 用户名
	 * @return
	 */
	public FriendsContact getUserInfoByUsername(String username){
		Cursor cursor = null;
		FriendsContact contact=null;
		// moveToNext starts from before the first row. If several rows share the username, each
		// one overwrites contact and the last one is returned; with no match the result is null.
		cursor = queryWhere(FriendsColumns.USER_NAME+" = ? ", new String[]{username});
		if(cursor==null){
			return contact ;
		}else{
			while (cursor.moveToNext()) {
			contact = mColumns.getBeanFromCursor(cursor);
			}
		}
		if(cursor!=null&&!cursor.isClosed()){
			cursor.close();
		}
		return contact;
	}
	/**
	 * 添加好友到 对应的  通讯录对象
	 * @param friendsContact 通讯录对象
	 * @return 是否添加成功
	 */
	public boolean insertFriendContact(FriendsContact friendsContact){
		PALog.v(TAG,"insertFriendContact:"+friendsContact);
		boolean result = false;
		if (friendsContact == null) {
			return result ;
		}
		// A null or empty username is rejected before any write, so no row is inserted without its
		// key.
		String username = friendsContact.getUserName();
		if (TextUtils.isEmpty(username)) {
			return result ;
		}
		ContentValues values = mColumns.getContentValues(friendsContact);
		// A non-negative return value from insert counts as success.
		if (insert(values) >= 0) {
			result = true;
		}
		return result;
	}
	/**
	 * 更新联系人数据
	 * @param contact
	 * @return
	 */
	public boolean updateFriendContact(FriendsContact contact) {
		boolean result = false;
		// toString is called before anything else, so a null contact throws NullPointerException
		// here.
		PALog.v(TAG,"updateFriendContact:"+contact.toString());
		ContentValues values = mColumns.getContentValues(contact);
		int count = update(values, FriendsColumns.USER_NAME);

		// Any count of zero or more counts as success, so an update that matched no row still
		// returns true.
		if (count >= 0) {
			result = true;
		}
		return result;
	}
	/**
	 * 添加一条通讯录对象
	 * @param friendsContact 通讯录对象
	 * @return 是否添加成功,状态说明
	 * FRIEND_OPERATION_FAIL = 3;//联系人更新插入操作失败
	 * FRIEND_UPDATE = 1;//联系人更新成功
	 * FRIEND_INSERT = 2;//联系人插入成功
	 */
	public int updateOrInsertFriendContact(FriendsContact friendsContact){
		if(null == friendsContact || TextUtils.isEmpty(friendsContact.getUserName())) {
			return FRIEND_OPERATION_FAIL;
		}
		PALog.v(TAG,"updateOrInsertFriendContact:"+friendsContact.toString());
		boolean result = false;
		int type = FRIEND_OPERATION_FAIL;
		// An existing row with the same username selects the update path; otherwise an insert is
		// tried.
		FriendsContact contact = getUserInfoByUsername(friendsContact.getUserName());
		if (null != contact && contact.getUserName().equals(friendsContact.getUserName())) {
			result = updateFriendContact(friendsContact);
			type = FRIEND_UPDATE;
		}else{
			result = insertFriendContact(friendsContact);
			type = FRIEND_INSERT;
		}
		// A false result from either path replaces the type with FRIEND_OPERATION_FAIL, so 1 or 2
		// is returned only on success.
		if(!result){
			type = FRIEND_OPERATION_FAIL;
		}
		return type;
	}
	/**
	 * 根据用户名删除联系人 
	 * @param username 用户名 
	 * @return 是否删除成功
	 */
	public boolean removeFriendContactByUsername(String username){
		boolean result = false;
		// Only a positive count of deleted rows counts as success, so an unknown username gives
		// false.
		int count = delete(FriendsColumns.USER_NAME, username);
		if(count>0){
			result = true;
		}
		return result;
	}
	
	/**
	 * 将一个联系人添加到黑名单 
	 * @param username 联系人 
	 * 
	 */
	public boolean addToBlackList(String username){
		// values carry the username next to the new group, and update gets the user_name column
		// name to match the row on.
		ContentValues values = new ContentValues();
		values.put(FriendsColumns.USER_NAME, username);
		values.put(FriendsColumns.CONTACT_GROUP, FriendsContact.BLACKLIST);
		boolean result = false;
		int count = update(values, FriendsColumns.USER_NAME);
		// Unlike updateFriendContact, this needs count > 0, so a username with no row gives false;
		// the same holds for the helpers below.
		if(count>0){
			result = true;
		}
		return result;
	}
	
	/**
	 * 设置一个联系人的Subscription
	 * @param username 联系人 
	 * @param subscription 订阅关系
	 */
	public boolean upadteSubscriptionByUsername(String username, String subscription){
		ContentValues values = new ContentValues();
		values.put(FriendsColumns.USER_NAME, username);
		// Stored as given, with no check that it is one of the SUB_* codes.
		values.put(FriendsColumns.SUBSCRIPTION, subscription);
		boolean result = false;
		int count = update(values, FriendsColumns.USER_NAME);
		if(count>0){
			result = true;
		}
		return result;
	}
	
	/**
	 * 将一个联系人从黑名单移回好友分组
	 * @param username 联系人
	 * @return 是否移除成功
	 */
	public boolean removeToBlackList(String username){
		ContentValues values = new ContentValues();
		values.put(FriendsColumns.USER_NAME, username);
		// Sets the group to "friends" whatever group the row held before, including rows that were
		// not on the blacklist.
		values.put(FriendsColumns.CONTACT_GROUP, FriendsContact.FRIENDS);
		
		boolean result = false;
		int count = update(values, FriendsColumns.USER_NAME);
		if(count>0){
			result = true;
		}
		return result;
	}
	/**
	 * 设置联系人的备注
	 * @param username 用户名
	 * @param remarkNmae 备注名
	 * @return 是否设置成功
	 */
	public boolean setRemarkNmae(String username,String remarkNmae){
		ContentValues values = new ContentValues();
		values.put(FriendsColumns.USER_NAME, username);
		// A null remark name is stored as NULL, which the bean later reads back as "".
		values.put(FriendsColumns.REMARK_NAME, remarkNmae);
		boolean result = false;
		int count = update(values, FriendsColumns.USER_NAME);
		if(count>0){
			result = true;
		}
		return result;
	}

}
