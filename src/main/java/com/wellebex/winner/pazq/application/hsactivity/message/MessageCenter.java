/*
 * Keeps the message-center binding state in two static fields. refresh(Context, Handler) sends the
 * bind request for the logged-in user and this device. The no-argument refresh() marks the binding
 * and stamps the time when the answer arrives, and unbind clears the flag. All reads and writes of
 * the state go through synchronized static methods.
 */
package com.wellebex.winner.pazq.application.hsactivity.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 消息中心的绑定：登录后把用户及本机登记到消息中心（功能号731001），应答到来时（refresh()）记为已绑定；
 * 用户在设置中关闭消息时解除（unbind）。
 */
public class MessageCenter {

	/** 绑定消息中心的功能号 */
	public static final int FUNCTION_BIND = 731001;

	private static boolean bound;
	private static long lastRefreshTime;

	/**
	 * 把当前用户登记到消息中心；没有登录用户时不做什么。handler收到应答，可为null
	 */
	public static void refresh(Context context, Handler handler) {
		String userId = StringUtils.getUserId();
		if (userId == null || userId.length() == 0) {
			return;
		}
		BizPacket packet = new BizPacket(FUNCTION_BIND);
		packet.setInfoByParam("user_id", userId);
		packet.setInfoByParam("device_id", PASApplication.getInstance2().getUserDataStore().getDeviceUuid());
		// Without a handler, the answer goes to a new handler on the main looper, so the request
		// is still sent and answered on the UI thread.
		RequestSender.send(packet, handler != null ? handler : new Handler(Looper.getMainLooper()));
	}

	/**
	 * 绑定的应答已到：记为已绑定
	 */
	public static synchronized void refresh() {
		bound = true;
		lastRefreshTime = System.currentTimeMillis();
	}

	/**
	 * 不再接收消息
	 */
	public static synchronized void unbind(Context context, Handler handler) {
		bound = false;
	}

	public static synchronized boolean isBound() {
		return bound;
	}

	/**
	 * 最近一次绑定应答的时间（毫秒），没有时为0
	 */
	public static synchronized long getLastRefreshTime() {
		return lastRefreshTime;
	}
}
