/*
 * Builds request URLs from a base address and parameters given as a Map or a ready-made string,
 * and splits addresses into scheme-and-host parts.
 */
package com.pingan.core.im.http;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接 Http 请求地址与参数。
 */
public class HttpHelper {

	public static boolean hasProtocol(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/**
	 * 把参数（Map 或已拼好的串）接到地址后面；地址为空返回 null。
	 */
	public static String initURL(String url, Object paramData, String requestName) {
		if (url == null || url.length() == 0) {
			return null;
		}
		String param = getRequestURLParam(paramData);
		if (param == null || param.length() == 0) {
			return url;
		}
		// Example: "a/b?x=1" with {k=v} gives "a/b?x=1&k=v", while "a/b" gives "a/b?k=v".
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + param;
	}

	/**
	 * Map 参数编码成 k1=v1&k2=v2；字符串原样返回；其它返回 null。
	 */
	public static String getRequestURLParam(Object paramData) {
		if (paramData == null) {
			return null;
		}
		if (paramData instanceof String) {
			return (String) paramData;
		}
		if (paramData instanceof Map<?, ?>) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) paramData).entrySet()) {
				// Null keys are skipped and null values become empty, so {k=null} gives "k=".
				if (e.getKey() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				try {
					sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
				} catch (Exception ex) {
					// If encoding throws, the raw key and value are appended unencoded.
					sb.append(e.getKey()).append('=').append(e.getValue());
				}
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * 地址的协议和主机部分（含端口），如 http://host:8080；没有主机时原样返回。
	 */
	public static String getHostFromUrl(String url) {
		int start = url == null ? -1 : url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = url.indexOf('/', start + 3);
		return end < 0 ? url : url.substring(0, end);
	}
}
