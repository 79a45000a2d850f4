package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;

import java.util.HashMap;

/**
 * Supplies upload credentials per request. The returned map is read with the keys below, and the
 * upload fails when a callback returns null.
 */
public interface TokenCallback {
	public static final String KEY_TOKEN = "Token";
	/**
	 * Holds a URL. The text between its "//" and its first "." becomes the bucket name.
	 */
	public static final String KEY_ETC = "Etc";
	public static final String KEY_JID = "jid";

	/**
	 * 获取token
	 * 
	 * @param httpRequest
	 * @return
	 */
	public HashMap<String, String> getToken(HttpRequest httpRequest);

	/**
	 * 获取下载文件地址
	 * 
	 * @param token
	 * @param projectName
	 * @param userID
	 * @param groupID
	 * @return
	 */
	public String getDownloadUrl(String token, int projectName, int userID, int groupID);
}
