/*
 * Handles three broadcasts. Packets arrive under an action name suffixed with the app's package
 * name and are read from a serialized file or a parcelable extra, then passed to
 * PAIMApi.processPacket. Connectivity changes ask PAIMApi to disconnect or connect, each throttled
 * to once per ten seconds through static uptime stamps. Package restarts are only logged.
 */
package com.pingan.core.im.client.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.SerializableTool;

public class PAIMBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = PAIMBroadcastReceiver.class.getSimpleName();

	/**
	 * Full action is this plus "." plus the package name, e.g. package com.example.app gives
	 * "action.com.pingan.core.im.client.app.PAIMBroadcastReceiver.com.example.app".
	 */
	public static final String ACTION_COM_PINGAN_IM_RECPACKET = "action.com.pingan.core.im.client.app.PAIMBroadcastReceiver";
	public static final String INTENT_KEY_PAPACKET = "PAPacket";

	public static final String INTENT_KEY_PAPACKET_SERIALIZABLE_PATH = "PAPacketSerializablePath";

	public static final String LOGIN_TYPE = "loginType";
	public static final String LOGIN_TYPE_TOKEN = "token";

	private String actionName = null;

	/**
	 * 10,000 ms window shared by both throttles.
	 */
	private static long keepRequestReconnectionTime = 10 * 1000;

	/**
	 * Static so the stamp outlives each receiver object within the process; 0 means never
	 * requested.
	 */
	private static long lastRequestReconnection = 0;

	private static long lastRequestDisconnect = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (actionName == null) {
			String pm = context.getApplicationInfo().packageName;
			actionName = PAIMBroadcastReceiver.ACTION_COM_PINGAN_IM_RECPACKET + "." + pm;
		}

		// Gives PAIMApi this context when it has no application context yet, so the calls below
		// have one.
		if (PAIMApi.getInstance().getApplicationContext() == null) {
			PAIMApi.getInstance().init(context);
		}
		
		PALog.i(TAG, "onReceive：" + intent.getAction());
		if (actionName.equals(intent.getAction())) {
			PAPacket paPacket = null;
			String serAddr = intent.getStringExtra(PAIMBroadcastReceiver.INTENT_KEY_PAPACKET_SERIALIZABLE_PATH);
			// The file path wins over the parcelable. The file is deleted once read, so it is
			// consumed once. With neither extra present, null is passed on.
			if (serAddr != null) {
				paPacket = (PAPacket) SerializableTool.getSerializable(serAddr);
				SerializableTool.deleteFile(serAddr);
			} else {
				paPacket = intent.getParcelableExtra(PAIMBroadcastReceiver.INTENT_KEY_PAPACKET);
			}
			PALog.i(TAG, "onReceive：" + paPacket);
			PAIMApi.getInstance().processPacket(paPacket);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// Disconnect and reconnect use separate stamps, so a drop and a recovery within ten
			// seconds both fire.
			if (!NetworkTool.isNetworkAvailable(context)) {
				PALog.i(TAG, "监听器到网络断开......");
				if (checkLastRequestDisconnect()) {
					PALog.i(TAG, "监听器到网络断开  requestDisconnect");
					PAIMApi.getInstance().requestDisconnect();
				}
			} else {
				PALog.i(TAG, "监听器到网络打开......");
				if (checkLastRequestReconnection()) {
					PALog.i(TAG, "监听器到网络打开  requestReconnection");
					PAIMApi.getInstance().requestConnection();
				}
			}
		} else if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
			PALog.i(TAG, "监听android.intent.action.PACKAGE_RESTARTED......");
		}
	}
	
	private boolean checkLastRequestReconnection() {
		
		// Uptime ignores wall-clock changes. Example: last 5,000 and now 14,000 gives 9,000, which
		// is not over 10,000, so false. Now 15,001 gives true and stores 15,001. Exactly ten
		// seconds also gives false.
		long time = SystemClock.uptimeMillis();
		
		boolean flag = false;
		
		if(time - lastRequestReconnection > keepRequestReconnectionTime){
			
			flag = true;
			
			lastRequestReconnection = time;
		}
		
		return flag;
	}
	
	/**
	 * Same rule as the reconnect check, with its own stamp.
	 */
	private boolean checkLastRequestDisconnect() {
		
		long time = SystemClock.uptimeMillis();
		
		boolean flag = false;
		
		if(time - lastRequestDisconnect > keepRequestReconnectionTime){
			
			flag = true;
			
			lastRequestDisconnect = time;
		}
		
		return flag;
	}
}
