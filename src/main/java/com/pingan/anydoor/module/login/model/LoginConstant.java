/*
 * Holds the string keys used by the login flow: names of login request and response fields, the
 * names of the preference files for normal and long login, and the keys stored in them.
 */
package com.pingan.anydoor.module.login.model;

/**
 * @Title: LoginConstant.java
 * @Package com.pingan.anydoor.module.login.model
 * @Description: 登录模块常量
 */
public class LoginConstant {
	public static final String MAMCID ="mamcId";
	public static final String MAMC_SSO_TICKET ="mamcSsoTicket";
	//登录时间戳
	public static final String TIMESTAMP = "timestamp";
	/** 公钥 */
	public static final String PUBLICKEY = "pcenterrsapublickey";
	/** 密钥 */
	public static final String PRIVATEKEY = "pcenterrsaprivatekey";
	/** 登陆key */
	public static final String KEY = "key";

	public static final String SHA1VALUE = "SHA1Value";
	/** 登陆状态 */
	public static final String STATUS = "status";
	
	/** 登录返回状态码，请求失败 **/
	public static final String REQUEST_FAILED = "1001";
	
	/**
	 * This maps to "loginKey" and is distinct from KEY, which maps to "key"; mixing them up reads
	 * or writes a different entry.
	 */
	public static final String LONINKEY = "loginKey";
	
	/**
	 * 登录信息保存到SharePreferenced时的名称
	 */
	public static final String PREFERENCE_LOGIN_NAME = "anyDoor_preferences_loginingo";
	/**
	 * 长登录信息保存到SharePreferenced时的名称
	 */
	public static final String PREFERENCE_LONG_LOGIN = "anyDoor_preferences_long_login";
	/**
	 * 长登陆标识key
	 */
	public static final String LONG_LOGIN_KEY_KEY = "long_login_key";
	/**
	 * 长登录ticket的key
	 */
	public static final String LONG_LOGIN_TICKET_KEY = "long_login_ticket";
	/**
	 * With LONG_LOGIN_KEY_KEY and LONG_LOGIN_TICKET_KEY, this is the third long-login entry; its
	 * value is "long_login_mamcid".
	 */
	public static final String LONG_LOGIN_MAMCID_KEY = "long_login_mamcid";

}
