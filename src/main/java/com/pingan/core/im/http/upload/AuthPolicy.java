/*
 * Supplies the fallback upload token map and derives a bucket name from an upload host address.
 */
package com.pingan.core.im.http.upload;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.listener.TokenCallback;

import java.util.HashMap;

/**
 * 上传凭证的默认值与存储空间名。
 */
public class AuthPolicy {

	/**
	 * 没有 TokenCallback 时使用：当前用户、上传主机，空凭证。
	 */
	public static HashMap<String, String> getDefaultToken() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The map carries an empty token, the upload host and the current username under the
		// TokenCallback keys.
		map.put(TokenCallback.KEY_TOKEN, "");
		map.put(TokenCallback.KEY_ETC, HttpUploadUtil.UP_HOST);
		map.put(TokenCallback.KEY_JID, IMClientConfig.getInstance().getUsername());
		return map;
	}

	/**
	 * 地址里 "//" 与第一个 "." 之间的部分，如 http://bucket.example.com 得 bucket。
	 */
	public static String getBucketName(String etc) {
		if (etc == null) {
			return "";
		}
		int start = etc.indexOf("//");
		// Without "//" the search starts at 0, so "bucket.example.com" also gives "bucket". If no
		// '.' follows, everything from start to the end is returned.
		start = start < 0 ? 0 : start + 2;
		int end = etc.indexOf('.', start);
		return end < 0 ? etc.substring(start) : etc.substring(start, end);
	}
}
