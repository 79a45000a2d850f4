/*
 * Keeps NetworkManager2's shared connected flag in step with connectivity-change broadcasts. When
 * the network is lost and AppEnv holds a user struct, it also shows a network-error toast.
 * Broadcasts with any other action are ignored.
 */
package com.android.dazhihui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.app.AppEnv;
import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.wellebex.winner.pazq.R;

/** 网络状态广播接收器 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

	/**
	 * Only connectivity-change broadcasts are handled. When no network is available, the network
	 * is treated as disconnected.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			// 当前可能有网络
			if (NetworkManager2.getInstance().isNetworkAvailable()) {
				// 按当前网络类型分别处理，其他类型不处理
				int curNetType = NetworkManager2.getInstance().getNetworkType();
				// Only type 1 counts as connected and type 2 as disconnected. Any other type value
				// leaves the stored flag and the UI unchanged.
				if (curNetType == 1) {
					handleConnected(context);
				} else if (curNetType == 2) {
					handleDisconnected(context);
				}
			} else {
				handleDisconnected(context);
			}
		}
	}

	private void handleConnected(Context context) {
		NetworkManager2.getInstance().setNetworkConnected(true);
		if (AppEnv.getInstance().getUserStruct() != null && AppConfig.getInstance().isReconnectEnabled()) {
		}
	}

	private void handleDisconnected(Context context) {
		NetworkManager2.getInstance().setNetworkConnected(false);
		// The toast is shown only when AppEnv returns a user struct. Without one, the flag is
		// still cleared but nothing is shown.
		if (AppEnv.getInstance().getUserStruct() != null) {
			ToastMaker.makeText(context,
					context.getString(R.string.network_exception));
		}
	}
}
