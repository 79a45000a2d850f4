/*
 * Sends commands and packets to PAIMRemoteService by starting it with intents from createIntent,
 * which carry the command type as an extra. The single instance is created lazily under a lock.
 * Both send methods only log a warning and return when PAIMApi has no application context yet.
 */
package com.pingan.core.im.server;

import android.content.Context;
import android.content.Intent;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.SerializableTool;

/**
 * 客户端向 PAIMRemoteService 发出的请求：以 startService 传递命令和报文。
 */
public class IMRemoteServiceRequest {
	private static final String TAG = IMRemoteServiceRequest.class.getSimpleName();
	private static IMRemoteServiceRequest sInstance;

	public static synchronized IMRemoteServiceRequest getInstance() {
		if (sInstance == null) {
			sInstance = new IMRemoteServiceRequest();
		}
		return sInstance;
	}

	/**
	 * 发送报文；超长的报文序列化到服务的缓存目录，只传路径。
	 */
	public void doSend(PAPacket packet) {
		Context context = PAIMApi.getInstance().getApplicationContext();
		if (context == null || packet == null) {
			PALog.w(TAG, "doSend  没有Context或报文为空");
			return;
		}
		Intent intent = createIntent(context, PAIMRemoteService.INTENT_TYPE_REQUEST_PACKET);
		// The threshold is compared with the character length of the packet's text form. Shorter
		// packets travel in the intent as a Parcelable, so the packet must implement it or the
		// cast throws.
		if (packet.toString().length() < PAIMRemoteService.BROADCASTRECEIVER_PACKET_MAX_LENGTH) {
			intent.putExtra(PAIMRemoteService.INTENT_KEY_PAPACKET, (android.os.Parcelable) packet);
		} else {
			// The directory is set before each save, so the object is written under this app's
			// files directory and only the returned path goes in the intent.
			SerializableTool.setSerializDir(context.getFilesDir().getAbsolutePath() + "/serializObject");
			intent.putExtra(PAIMRemoteService.INTENT_KEY_PAPACKET_SERIALIZABLE_PATH, SerializableTool.saveObject(packet));
		}
		context.startService(intent);
	}

	/**
	 * 发送不带报文的命令（连接、断开、登陆成功等）。
	 */
	public void doRequest(int type) {
		Context context = PAIMApi.getInstance().getApplicationContext();
		if (context == null) {
			PALog.w(TAG, "doRequest  没有Context");
			return;
		}
		context.startService(createIntent(context, type));
	}

	public static Intent createIntent(Context context, int type) {
		Intent intent = new Intent(context, PAIMRemoteService.class);
		// The action ends with the application's package name, so each app that embeds the service
		// gets its own action.
		intent.setAction(PAIMRemoteService.ACTION_COM_PINGAN_IMREMOTESERVICE + "." + context.getApplicationInfo().packageName);
		intent.putExtra(PAIMRemoteService.INTENT_KEY_TYPE, type);
		return intent;
	}
}
