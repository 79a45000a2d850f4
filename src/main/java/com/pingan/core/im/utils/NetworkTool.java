/*
 * Reports network facts: an HTTP proxy address from JVM system properties, a coarse network type,
 * and whether a network is usable. netType resolves a Context from PAIMApi or AppGlobal, reads the
 * active connection's type name and, for mobile links, matches its lowercased extra info against
 * fixed names, returning UNKNOWN for anything else.
 */
package com.pingan.core.im.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * 获得网络相关．
 */
public class NetworkTool {
	private static final String TAG = NetworkTool.class.getSimpleName();

	/**
	 * 代理.
	 * 
	 * @return 代理对象.
	 */
	public static SocketAddress newProxy() {
		SocketAddress proxy = null;
		String pHost = System.getProperty("http.proxyHost");
		String pPort = System.getProperty("http.proxyPort");
		PALog.i(TAG, " proxy [" + pHost + ":" + pPort + "]");

		// Both properties must be set; a port that is not a number makes parseInt throw
		// NumberFormatException.
		if (pHost != null && pPort != null) {
			proxy = new InetSocketAddress(pHost, Integer.parseInt(pPort));
		}

		return proxy;
	}

	/**
	 * 网络类型.
	 */
	public enum NetType {
		WIFI,
		CMWAP,
		CMNET,
		CTWAP,
		CTNET,
		WAP_3G,
		NET_3G,
		UNIWAP,
		UNINET,
		UNKNOWN
	}

	/**
	 * 获得当前网络类型.
	 * 
	 * @return 网络类型对象.
	 * @see NetType
	 */
	public static NetType netType() {
		try {
			// PAIMApi's context is preferred, with AppGlobal's as the fallback when it is null.
			Context context = PAIMApi.getInstance().getApplicationContext();
			if (context == null) {
				context = AppGlobal.getInstance().getApplicationContext();
			}
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = cm.getActiveNetworkInfo();

			// A null active network throws here; the catch logs it and the method returns UNKNOWN.
			String typeName = info.getTypeName().toLowerCase();// WIFI/MOBILE
			PALog.i(TAG, "nettype typeName:" + typeName);

			if (typeName.equals("wifi")) {
				return NetType.WIFI;
			} else if (typeName.equals("mobile")) {

				// For mobile links the extra info string decides the type; a null value throws and
				// ends as UNKNOWN, and unmatched names also fall through to UNKNOWN.
				typeName = info.getExtraInfo().toLowerCase();
				PALog.i(TAG, "nettype extrainfo:" + typeName);

				if (typeName.equals("3gnet")) {
					return NetType.NET_3G;
				} else if (typeName.equals("3gwap")) {
					return NetType.WAP_3G;
				} else if (typeName.equals("uninet")) {
					return NetType.UNINET;
				} else if (typeName.equals("uniwap")) {
					return NetType.UNIWAP;
				} else if (typeName.equals("cmnet")) {
					return NetType.CMNET;
				} else if (typeName.equals("cmwap")) {
					return NetType.CMWAP;
				} else if (typeName.equals("ctnet")) {
					return NetType.CTNET;
				} else if (typeName.equals("ctwap")) {
					return NetType.CTWAP;
				}
			}
		} catch (Exception e) {
			PALog.d(TAG, "nettype:" + e.getMessage());
		}

		return NetType.UNKNOWN;
	}


	/**
	 * 网络是否给可用.
	 * @param context 上下文.
	 * @return true:可用.false:不可用.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo info = cm.getActiveNetworkInfo();

			if (info == null)
				return false;
			else
				return info.isConnectedOrConnecting();

		}

	}

}
