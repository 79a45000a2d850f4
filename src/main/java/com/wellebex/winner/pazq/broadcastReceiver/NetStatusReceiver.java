/*
 * Reacts to a connectivity broadcast, when a network is active, by making sure a server connection
 * exists and then refreshing quote initialisation. With no current connection, a background thread
 * picks the stored site, falling back to and saving the default one, and connects; on success it
 * does the same follow-up as the already-connected path. The shared handler takes network events:
 * function 300 feeds the config manager, marks data ready and disables the splash, while 5006
 * parses quote init data, stores its date and encoded payload as config and marks permission
 * ready. refreshQuoteInit asks for market data only when the stored init date differs from
 * today's.
 */
package com.wellebex.winner.pazq.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.core.net.connection.ServerConnection;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.util.DataCleaner;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.request.RequestSender;

import java.util.Calendar;

public class NetStatusReceiver extends BroadcastReceiver {
	
	/**
	 * The same Handler is passed to registerHandler and requestMarketData, so replies to both land
	 * here, on the looper of the thread that built the receiver.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			NetworkEvent he = (NetworkEvent) msg.obj;
			if (msg.obj instanceof NetworkEvent) {
				if (he.getFunctionId() == 300) {
					PASApplication.getInstance2().getConfigManager().handleEvent(he);
					PASApplication.getInstance2().markDataReady();
					PASApplication.getInstance2().disableSplash();
				} else if (he.getFunctionId() == 5006) { // 初始化行情
					byte[] body = he.getMessageBody();
					if (body != null && body.length > 0) {
						try {
							NumberFormats info = new NumberFormats(body);
							// Only the first init entry's date is kept; refreshQuoteInit compares
							// it with today, so a match stops further requests that day.
							PASApplication.getInstance2().getConfigManager().setConfig("quote_init_date", String.valueOf(info.getInitEntries().get(0).initDate));
							String data = StringUtils.encodeData(info.getAnsData());
							PASApplication.getInstance2().getConfigManager().setConfig("quote_init_data", data);
							LogUtil.debug("初始化 市场数量", info.getMarketList() != null ? (info.getMarketList().size() + "") : "null");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached for any non-empty body, even when parsing failed; a null or
						// empty body leaves the flag as it was.
						PASApplication.getInstance2().markPermissionReady();
					}
				}
			}
		}

	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取手机的连接服务管理器，这里是连接管理器类
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络的连接情况
		cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// Nothing is done when there is no active network.
		if (activeNetInfo != null) {
			ServerConnection currentConnection = RequestSender.getCurrentConnection();
			if (currentConnection == null) {
				// Site lookup and connect run on this new thread, away from the broadcast thread.
				Thread thread = new Thread() {
					public void run() {
						String ip = PASApplication.getInstance2().getUserDataStore().getString("site_current");
						if ("pro".equalsIgnoreCase(AppConstants.environment) && PASApplication.getInstance2().getConfigManager().getBoolean("use_dns")) {
						}
						// When no site is stored yet, the default site is saved so later
						// broadcasts reuse it.
						if (TextUtils.isEmpty(ip)) {
							ip = DataCleaner.getInstance().getDefaultSite();
							PASApplication.getInstance2().getUserDataStore().putString("site_current", ip);
						}
						// A stored network_type of "tcp" selects 1, anything else 0.
						boolean connect = RequestSender.connect(ip, PASApplication.getInstance2().getUserDataStore().getString("network_type").equals("tcp") ? 1 : 0);
						if (connect) {
							// The handler is registered only while the data-ready flag is set and
							// the splash is still enabled.
							if (PASApplication.getInstance2().isDataReadyFlag() && PASApplication.getInstance2().isSplashEnabled()) {
								PASApplication.getInstance2().registerHandler(handler);
							}
							refreshQuoteInit();
						}
					};
				};
				thread.start();
			} else {
				if (PASApplication.getInstance2().isDataReadyFlag() && PASApplication.getInstance2().isSplashEnabled()) {
					PASApplication.getInstance2().registerHandler(handler);
				}
				refreshQuoteInit();
			}
		}
	}

	/**
	 * 更新行情初始化
	 */
	private void refreshQuoteInit() { // 重新请求初始化
		// Today's date in StringUtils' format; when the stored "quote_init_date" equals it, no
		// request is sent.
		String instanceDate = StringUtils.formatDate(Calendar.getInstance());
		String localDate = PASApplication.getInstance2().getConfigManager().getConfig("quote_init_date");
		if (localDate == null || !localDate.equals(instanceDate)) {
			PASApplication.getInstance2().requestMarketData(handler);
		}
	}

};
