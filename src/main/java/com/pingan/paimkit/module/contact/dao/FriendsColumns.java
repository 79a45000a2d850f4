/*
 * Describes the friends_contact table: its name, its content URI, and a static map from column
 * name to DBProperty that the DatabaseColumns base class gets through getTableMap. The map is
 * built once in the static block, and its keys are also the column list that getFiedName returns.
 * getBeanFromCursor and getContentValues translate between a FriendsContact and a row, field by
 * field. Neither of them reads or writes _id or update_time.
 */
package com.pingan.paimkit.module.contact.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友数据表结构
 *
 */
public class FriendsColumns extends DatabaseColumns {
	public static final String TABLE_NAME = "friends_contact";
	/**
	 * The content URI is the provider authority followed by the table name.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" +
	        TABLE_NAME);
	private static final Map<String, DBProperty> mColumnMap;
    public static final String USER_NAME = "user_name";
    public static final String NICK_NAME = "nick_name";
    public static final String IMAGE_PATH = "image_path";
    public static final String HEART_ID = "heart_id";
    public static final String CONTACT_GROUP = "contact_group";//用来标识是好友，陌生人，黑名单等等
    public static final String REMARK_NAME = "remark_name";
    /**
     * Code should refer to this column through the constant, because the literal text is the
     * actual column name.
     */
    public static final String MOBILE_PHONE = "moble_phone";
    public static final String SUBSCRIPTION = "subscription";
    public static final String REGION = "region";
    public static final String SIGN_CONTENT = "sign_content";
    public static final String SEX = "sex";
    public static final String AUTH_INFO = "auth_info";
    public static final String AUTH_IMG_URL = "auth_img_url";
    public static final String SOURCE = "source";
    public static final String EMAIL = "email";
    public static final String UPDATE_TIME = "update_time";
    
    
	static {
		// A HashMap is used, so the key order, and with it the column order from getFiedName, is
		// not fixed.
		mColumnMap = new HashMap<String, DBProperty>();
		mColumnMap.put("_id",new DBProperty("_id",1,true,true));
        mColumnMap.put(USER_NAME,new DBProperty(USER_NAME,3,false,false,true));
        mColumnMap.put(NICK_NAME,new DBProperty(NICK_NAME,3));
        mColumnMap.put(IMAGE_PATH,new DBProperty(IMAGE_PATH,3));
        mColumnMap.put(HEART_ID,new DBProperty(HEART_ID,3));
        mColumnMap.put(CONTACT_GROUP,new DBProperty(CONTACT_GROUP,3));
        mColumnMap.put(REMARK_NAME,new DBProperty(REMARK_NAME,3));
        mColumnMap.put(MOBILE_PHONE,new DBProperty(MOBILE_PHONE,3));
        mColumnMap.put(SUBSCRIPTION,new DBProperty(SUBSCRIPTION,3));
        mColumnMap.put(REGION,new DBProperty(REGION,3));
        mColumnMap.put(SIGN_CONTENT,new DBProperty(SIGN_CONTENT,3));
        mColumnMap.put(SEX,new DBProperty(SEX,1));
        // REMARK_NAME is put a second time with the same property; the second put replaces the
        // first, so the map still holds one entry for it.
        mColumnMap.put(REMARK_NAME,new DBProperty(REMARK_NAME,3));
        mColumnMap.put(AUTH_INFO,new DBProperty(AUTH_INFO,3));
        mColumnMap.put(AUTH_IMG_URL,new DBProperty(AUTH_IMG_URL,3));
        mColumnMap.put(SOURCE,new DBProperty(SOURCE,3));
        mColumnMap.put(EMAIL,new DBProperty(EMAIL,1));
        mColumnMap.put(UPDATE_TIME,new DBProperty(UPDATE_TIME, 3));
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
    	// Builds a new array from the map keys in HashMap iteration order; it includes _id and
    	// update_time even though the bean mapping skips them.
    	return mColumnMap.keySet().toArray(new String[0]);
    }
	
    /**
     * Reads each column by name through the base class getString and leaves _id and update_time
     * uncopied; NULL nickname or remark columns stay null in the bean, but their getters return
     * "".
     */
    public FriendsContact getBeanFromCursor(Cursor cursor) {
    	FriendsContact contact = new FriendsContact();
    	contact.setUsername(getString(cursor,USER_NAME));
    	contact.setNickname(getString(cursor, NICK_NAME));
    	contact.setImagePath(getString(cursor, IMAGE_PATH));
    	contact.setContactGroup(getString(cursor, CONTACT_GROUP));
    	contact.setRemarkName(getString(cursor, REMARK_NAME));
    	contact.setSubscription(getString(cursor, SUBSCRIPTION));
    	contact.setRegion(getString(cursor, REGION));
    	contact.setSignContent(getString(cursor, SIGN_CONTENT));
    	contact.setSex(getString(cursor, SEX));
    	contact.setHeartid(getString(cursor, HEART_ID));
    	contact.setAuthInfo(getString(cursor, AUTH_INFO));
    	contact.setAuthImgUrl(getString(cursor, AUTH_IMG_URL));
    	contact.setSource(getString(cursor, SOURCE));
    	contact.setEmail(getString(cursor, EMAIL));
    	contact.setMobilePhone(getString(cursor, MOBILE_PHONE));
    	return contact;
    }
    
    /**
     * Writes 15 columns. Nickname and remark name are never null here because their getters return
     * "", while the other fields may be written as null. _id and update_time are absent, so an
     * update built from these values does not change them.
     */
    public ContentValues getContentValues(FriendsContact contact){
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(USER_NAME, contact.getUserName());
    	contentValues.put(NICK_NAME, contact.getNickname());
    	contentValues.put(IMAGE_PATH, contact.getImagePath());
    	contentValues.put(CONTACT_GROUP, contact.getContactGroup());
    	contentValues.put(REMARK_NAME, contact.getRemarkName());
    	contentValues.put(SUBSCRIPTION, contact.getSubscription());
    	contentValues.put(REGION, contact.getRegion());
    	contentValues.put(SIGN_CONTENT, contact.getSignContent());
    	contentValues.put(SEX, contact.getSex());
    	contentValues.put(HEART_ID, contact.getHeartid());
    	contentValues.put(AUTH_INFO, contact.getAuthInfo());
    	contentValues.put(AUTH_IMG_URL, contact.getAuthImgUrl());
    	contentValues.put(SOURCE, contact.getSource());
    	contentValues.put(EMAIL, contact.getEmail());
    	contentValues.put(MOBILE_PHONE, contact.getMobilePhone());
        return contentValues;
    }
    
}
