/*
 * Reports whether the active network is a connected Wi-Fi link, using the app context held by
 * PMDataManager. With no context, no connectivity service or no active network, it returns false.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pingan.paimkit.common.userdata.PMDataManager;

/**
 * 网络类型判断。
 */
public class NetworkUtils {

	/** 当前连接的是 Wi-Fi */
	public static boolean isWifiConnected() {
		Context context = PMDataManager.getInstance().getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
