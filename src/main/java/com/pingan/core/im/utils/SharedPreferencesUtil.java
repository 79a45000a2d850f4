/*
 * Stores and reads single typed values in named SharedPreferences files, and defines the file
 * names, keys and default values used with them. setValue and getValue pick the typed Editor
 * method or getter from the runtime simple class name of the value or default. As a result, the
 * same five boxed types (String, Integer, Boolean, Long, Float) round-trip between them.
 * SharedPreferencesTransfromXmlString reads a preferences file's XML straight from a fixed path on
 * disk instead of going through the SharedPreferences API.
 */
package com.pingan.core.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SharedPreferencesUtil {

	public static final String NAME_USER_INFO = "user_info_";

	public static final String NAME_UPDATE_APP = "update_app";
	public static final String NAME_SET_SP = "set_sp";
	/** 是否需要震动 */
	public static final String KEY_SET_SP_VIBRATE = "virate";
	/** 是否需要声音 */
	public static final String KEY_SET_SP_VOICE = "voice";

	public static final String NAME_DETAILEDSET_SP = "detailed_set_sp";

	public static final String KEY_SHOW_SETHEADIMAGE_FLAG = "set_headimage_flag";
	/**
	 * The DEFVALUE_ booleans autobox to Boolean when passed as defValue, so getValue takes its
	 * getBoolean branch and returns a Boolean.
	 */
	public static final boolean DEFVALUE_SP_VIBRATE = false;

	public static final boolean DEFVALUE_SP_VOIVE = false;

	public static final boolean DEFVALUE_SP_ISNOTYFYNEWMSG = false;

	public static final boolean DEFVALUE_SP_XIANGQING = false;

	public static final String KEY_ISNOTYFYNEWMSG = "notyfy_new_msg";

	/** 有信息个人中心红点提示 */
	public static final String KEY_ALERT_FLAG = "AlertFlag";

	/** 是否第一次登录 */
	public static final String KEY_FIRSTLOGIN = "firstLogin";

	public static final String KEY_FRIST_OPEN_CONTACTTAB = "openContactTab";

	/** logo图片的sp文件名 */
	public static final String NAME_LOGO_PICTURE = "logo_picture";

	/** app版本号 */
	public static final String KEY_LATEST_VERSION_CODE = "LocalLatestVersionCode";

	/** 需要删除过期数据文件对应的版本号，比如：数据库脚本文件变了，就会用新版本号作为版本标示 */
	public static final String KEY_NEED_CLEAR_DATA_VERSION_CODE = "NeedClearDataVersionCode";
	public static final String KEY_LOGO_COMPART = ",dongmei";

	/** 上次数据库更新后的服务器日期 */
	public static final String KEY_LAST_UPDATE_TIME = "LastUpdateTime";

	public static final String KEY_HID_XIANGQING = "hid_xiangqing";

	/**
	 * 请求过程中等待框获取服务器loading图片
	 */
	public static final String KEY_LOGO_LOADING = "Logo_Loading";
	public static final String KEY_LOGO_LOADING_CONTROL = "Logo_loading_enroll";

	/**
	 * 登录界面获取服务器logo图片
	 */
	public static final String KEY_LOGO_LOGIN = "Logo_Login";
	public static final String KEY_LOGO_LOGIN_CONTROL = "Logo_login_enroll";

	// 朋友圈
	public static final String NAME_FRIEND_CIRLCE = "friend_circle_";
	public static final String KEY_FRIEND_CIELCE_NEW_ARTICLES_ID = "new_articles_id";
	public static final String KEY_FRIEND_CIELCE_NEW_ARTICLE = "new_article";
	public static final String KEY_FRIEND_CIELCE_NEW_ARTICLES_USERNAME = "new_article_username";
	public static final String KEY_FRIEND_CIELCE_FIRST_PUBLISH = "first_publish";

	// 自动加自己为好友
	public static final String KEY_AUTOADDFRIEND = "autoAddFriend";
	// 同意别人添加请求
	public static final String KEY_AUTOAGREEFRIEND = "autoAgreeFriend";

	// 更多-设置-详细设置 保存好友设置详情点击次数
	public static final String KEY_OPEN_CONTACTCOUNT = "opencount";

	public static final String KEY_IS_SELECT_CANCEL = "openCancel";
	
	public static final String KEY_RYM_ENABLE = "rym_enable";

	public static final String NAME_TEXT_SIZE = "text_size_";
	public static final String KEY_TEXTSIZE = "textsize";

	// 用于我管家显示vip图标，1--vip
	public static final String KEY_IS_VIP_LOGIN = "key_isvip";

	// 统计上报时间
	public static final String KEY_UPLOADTIME = "uploadtime";
	// 用户帐户信息
	public static final String KEY_USER_ACCOUNT_INFO = "account_info";

	/**
	 * 
	 * 保存String, int, boolean, long, float 型数据 到SharedPreferences文件
	 * 
	 * @param context
	 * @param fileName
	 *            文件名
	 * @param key
	 * @param value
	 * @return 是否保存成功
	 */
	@SuppressLint("WorldWriteableFiles")
	public static boolean setValue(Context context, String fileName, String key, Object value) {
		boolean isOk = false;

		SharedPreferences prefer = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		// value must be non-null because its class is read. A type outside the five handled, e.g.
		// Double, matches no branch, so nothing is put, but commit still runs and its result is
		// returned.
		String typeName = value.getClass().getSimpleName();

		SharedPreferences.Editor editor = prefer.edit();

		if (prefer != null) {
			if (typeName.equals("String")) {
				editor.putString(key, (String) value);

			} else if (typeName.equals("Integer")) {
				editor.putInt(key, (Integer) value);

			} else if (typeName.equals("Boolean")) {
				editor.putBoolean(key, (Boolean) value);

			} else if (typeName.equals("Long")) {
				editor.putLong(key, (Long) value);

			} else if (typeName.equals("Float")) {
				editor.putFloat(key, (Float) value);

			}
			// commit writes synchronously and returns whether the write succeeded, which becomes
			// the method's result, so each setValue call is one separate write.
			isOk = editor.commit();

		}

		return isOk;
	}

	/**
	 * 
	 * 从SharedPreferences文件获取String, int, boolean, long, float 型数据
	 * 
	 * @param context
	 * @param fileName
	 *            文件名
	 * @param key
	 * @param defValue 默认值
	 * @return 读取的值，类型不支持时为null
	 */
	@SuppressLint("WorldWriteableFiles")
	public static Object getValue(Context context, String fileName, String key, Object defValue) {

		SharedPreferences prefer = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		// defValue chooses both the getter and the result type, so it must be non-null. Reading a
		// key that was stored as a different type makes the SharedPreferences getter throw
		// ClassCastException.
		String typeName = defValue.getClass().getSimpleName();

		if (prefer != null) {

			if (typeName.equals("String")) {
				return prefer.getString(key, (String) defValue);
			} else if (typeName.equals("Integer")) {
				return prefer.getInt(key, (Integer) defValue);
			} else if (typeName.equals("Boolean")) {
				return prefer.getBoolean(key, (Boolean) defValue);
			} else if (typeName.equals("Long")) {
				return prefer.getLong(key, (Long) defValue);
			} else if (typeName.equals("Float")) {
				return prefer.getFloat(key, (Float) defValue);
			}

		}

		// Reached for any defValue type outside the five handled, e.g. a Double, so callers must
		// check for null before casting or unboxing.
		return null;
	}

	/**
	 * 将SharedPreferences转化咋xml字符串
	 * 
	 * @param sharePreName
	 * @return xml内容，读取失败时为null
	 */
	@SuppressLint("SdCardPath")
	public static String SharedPreferencesTransfromXmlString(String sharePreName) {
		File f = null;
		// The directory is fixed and the .xml suffix is appended, so sharePreName is given without
		// an extension, e.g. "set_sp" reads set_sp.xml.
		String xmlPath = "/data/data/com.pingan.mobilewallet/shared_prefs/" + sharePreName + ".xml";
		f = new File(xmlPath);
		FileInputStream xmlString = null;

		try {
			/* 从SharedPreference读取xml文件转化为String */
			xmlString = new FileInputStream(f);
			if (null == xmlString) {
				return null;
			}
			@SuppressWarnings("resource")
			BufferedReader tBufferedReader = new BufferedReader(new InputStreamReader(xmlString));
			StringBuffer tStringBuffer = new StringBuffer();
			String sTempOneLine = new String("");
			// readLine drops line terminators and nothing is appended between lines, so the
			// returned XML is a single line with its original line breaks removed.
			while ((sTempOneLine = tBufferedReader.readLine()) != null) {
				tStringBuffer.append(sTempOneLine);
			}
			return tStringBuffer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only the FileInputStream is closed here; closing it releases the file handle even
			// though the reader wrapping it is left unclosed.
			if (null != xmlString) {
				try {
					xmlString.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
