/*
 * Keeps an in-memory cookie jar per host. getResponseCookies reads Set-Cookie headers from a
 * finished connection and stores name/value pairs under the key from hostOf. getRequestCookies
 * joins the stored pairs for a URL's host with the current login session into one Cookie header
 * value. Every access to the shared static map is synchronized on the class.
 */
package com.pingan.core.im.http;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.log.PALog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Http Cookie：按主机保存服务器下发的 Cookie；每个请求带上该主机的 Cookie 和当前 LoginSession。
 */
public class HttpCookie {
	private static final String TAG = HttpCookie.class.getSimpleName();
	/** 服务器据此识别登录会话 */
	public static final String COOKIE_LOGIN_SESSION = "loginsession";

	/** host -> (name -> value) */
	private static final Map<String, Map<String, String>> sCookies = new LinkedHashMap<String, Map<String, String>>();

	public static synchronized void clear() {
		sCookies.clear();
	}

	/**
	 * 请求要带的 Cookie 串，没有时返回 null。
	 */
	public static synchronized Object getRequestCookies(String url, String requestName) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> map = sCookies.get(hostOf(url));
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				// A stored loginsession cookie is skipped, so the value from LoginSession is the
				// only one sent.
				if (COOKIE_LOGIN_SESSION.equals(e.getKey())) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(e.getKey()).append('=').append(e.getValue());
			}
		}
		LoginSession session = getLoginSession();
		if (session != null && session.getSession() != null) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(COOKIE_LOGIN_SESSION).append('=').append(session.getSession());
		}
		// Example: stored a=1 and b=2 plus session s gives "a=1; b=2; loginsession=s"; with
		// nothing to send the result is null.
		return sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * 保存响应里的 Set-Cookie。
	 */
	public static synchronized void getResponseCookies(HttpURLConnection conn, String requestName) {
		Map<String, List<String>> headers = conn.getHeaderFields();
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, List<String>> h : headers.entrySet()) {
			if (h.getKey() == null || !"Set-Cookie".equalsIgnoreCase(h.getKey()) || h.getValue() == null) {
				continue;
			}
			for (String line : h.getValue()) {
				// Only the part before the first ';' is kept, so attributes such as Path or
				// Expires are dropped. A pair with no '=' or an empty name (eq <= 0) is ignored.
				String pair = line.split(";", 2)[0];
				int eq = pair.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				String host = hostOf(conn.getURL().toString());
				Map<String, String> map = sCookies.get(host);
				if (map == null) {
					map = new LinkedHashMap<String, String>();
					sCookies.put(host, map);
				}
				// The same name on the same host overwrites the earlier value.
				map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				PALog.d(TAG, requestName + " 保存Cookie：" + pair.substring(0, eq));
			}
		}
	}

	public static LoginSession getLoginSession() {
		return IMClientConfig.getInstance().getLoginSession();
	}

	private static String hostOf(String url) {
		try {
			URL u = new URL(url);
			return u.getHost() + ":" + u.getPort();
		} catch (Exception e) {
			return "";
		}
	}
}
