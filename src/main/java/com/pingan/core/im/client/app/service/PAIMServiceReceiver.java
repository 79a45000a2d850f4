/*
 * Receives what the remote IM service pushes into the client process as start commands, and
 * forwards it to PAIMApi. onStartCommand checks that the action ends in this app's package name.
 * It then reads the carried object either from a serialized file or from a Parcelable extra, and
 * dispatch routes it by the type extra and the object's class.
 */
package com.pingan.core.im.client.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packet.StatusPacket;
import com.pingan.core.im.server.PAIMRemoteService;
import com.pingan.core.im.utils.SerializableTool;

import java.io.Serializable;

/**
 * 客户端进程里接收 PAIMRemoteService 推送的服务：3 报文，4 连接状态，7 状态包。
 */
public class PAIMServiceReceiver extends Service {
	private static final String TAG = PAIMServiceReceiver.class.getSimpleName();

	public static final int TYPE_PACKET = 3;
	public static final int TYPE_IMCONNECT_STATE = 4;
	public static final int TYPE_STATUS_PACKET = 7;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Runs init when no init has happened in this process yet; otherwise the process
			// methods would ignore the push.
			if (PAIMApi.getInstance().getApplicationContext() == null) {
				PAIMApi.getInstance().init(getApplicationContext());
			}
			String action = "action.com.pingan.imservice.IMServiceReceiver" + "." + getApplicationInfo().packageName;
			if (action.equals(intent.getAction())) {
				dispatch(intent.getIntExtra(PAIMRemoteService.INTENT_KEY_TYPE, 0), readObject(intent));
			} else {
				PALog.w(TAG, "无法识别的Action：" + intent.getAction());
			}
		}
		// Not sticky, so the system doesn't restart the service with a null intent after killing
		// it.
		return START_NOT_STICKY;
	}

	private Object readObject(Intent intent) {
		String path = intent.getStringExtra(PAIMRemoteService.INTENT_KEY_PAPACKET_SERIALIZABLE_PATH);
		if (path != null) {
			Serializable obj = SerializableTool.getSerializable(path);
			// The file is deleted right after it is read, so each pushed file is used only once.
			SerializableTool.deleteFile(path);
			return obj;
		}
		return intent.getParcelableExtra(PAIMRemoteService.INTENT_KEY_PAPACKET);
	}

	private void dispatch(int type, Object obj) {
		// Both the type and the class must match. For example, type 3 carrying an IMConnectState
		// only logs a warning.
		if (type == TYPE_STATUS_PACKET && obj instanceof PAPacket) {
			PAIMApi.getInstance().processStatusPacket(toStatusPacket((PAPacket) obj));
		} else if (type == TYPE_PACKET && obj instanceof PAPacket) {
			PAIMApi.getInstance().processPacket((PAPacket) obj);
		} else if (type == TYPE_IMCONNECT_STATE && obj instanceof IMConnectState) {
			PAIMApi.getInstance().processIMConnectState((IMConnectState) obj);
		} else {
			PALog.w(TAG, "无法识别的推送类型：" + type + "  " + obj);
		}
	}

	/** Parcel 传回来的是 PAPacket，按元素名和子项还原成 StatusPacket */
	private static StatusPacket toStatusPacket(PAPacket packet) {
		if (packet instanceof StatusPacket) {
			return (StatusPacket) packet;
		}
		return StatusPacket.changeToStatusPacket(packet);
	}
}
