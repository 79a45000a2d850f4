/*
 * The client-side entry to the IM service, with one instance per process. init builds the receiver
 * and the sender around one shared IMClientEvent and must run first, since until then the
 * listener, send and process methods do nothing or return null. Outgoing packets go through
 * IMClientSender. Packets and states pushed back by the service enter through the process methods
 * and are fanned out by IMClientEvent. Login data is written to both the client database and
 * IMClientConfig before the service is asked to reconnect.
 */
package com.pingan.core.im.client.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.client.IMClientEvent;
import com.pingan.core.im.client.app.client.IMClientReceiver;
import com.pingan.core.im.client.app.client.IMClientSender;
import com.pingan.core.im.client.app.packets.PacketCollector;
import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.client.app.packets.PacketListener;
import com.pingan.core.im.client.app.packets.filter.PacketIDFilter;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packet.StatusPacket;
import com.pingan.core.im.server.IMRemoteServiceRequest;
import com.pingan.core.im.server.PAIMRemoteService;
import com.pingan.core.im.server.socket.IMClientMessagePush;
import com.pingan.core.im.syncdata.IMMessageDataProcess;

/**
 * 客户端进程使用 IM 服务的入口：启停 PAIMRemoteService、发送报文、分发服务推送回来的报文和状态。
 */
public class PAIMApi {
	private static final String TAG = PAIMApi.class.getSimpleName();
	/** 同步发送等待应答的默认超时 */
	private static final long DEFAULT_REPLY_TIMEOUT = 10000L;

	private static boolean IS_CATCH_PROCESS_PACKET_EXCEPTION = false;
	private static PAIMApi sInstance;

	private Context mContext;
	private IMClientEvent mClientEvent;
	private IMClientReceiver mClientReceiver;
	private IMClientSender mClientSender;

	private PAIMApi() {
	}

	public static synchronized PAIMApi getInstance() {
		if (sInstance == null) {
			sInstance = new PAIMApi();
		}
		return sInstance;
	}

	public static boolean isIS_CATCH_PROCESS_PACKET_EXCEPTION() {
		return IS_CATCH_PROCESS_PACKET_EXCEPTION;
	}

	public static void setIS_CATCH_PROCESS_PACKET_EXCEPTION(boolean isCatch) {
		IS_CATCH_PROCESS_PACKET_EXCEPTION = isCatch;
	}

	/**
	 * 只在第一次调用时初始化；配置从 IM 数据库读入。
	 */
	public synchronized void init(Context context) {
		// Returns at once on a second call or a null context, so the hub objects are built only
		// once.
		if (mContext != null || context == null) {
			return;
		}
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		// AppGlobal gets the same Context; IMClientDBController.getInstance throws until it has
		// one.
		AppGlobal.getInstance().setApplicationContext(mContext);
		// The receiver and the sender share this one event hub, so listeners, collectors and
		// incoming replies all meet in it.
		mClientEvent = new IMClientEvent();
		mClientReceiver = new IMClientReceiver(mClientEvent);
		mClientSender = new IMClientSender(mClientEvent);
		IMClientConfig.getInstance().initConfig(mContext);
		// 拉取到的离线报文存入 t_packet 后由推送器分发
		IMClientMessagePush.getInstance().addDbEventListener();
	}

	public Context getApplicationContext() {
		return mContext;
	}

	public void startService() {
		IMRemoteServiceRequest.getInstance().doRequest(PAIMRemoteService.INTENT_TYPE_REQUEST_CONNECTION);
	}

	public void stopService() {
		if (mContext != null) {
			// Stops the remote service directly; does nothing before init.
			mContext.stopService(new Intent(mContext, PAIMRemoteService.class));
		}
	}

	public void requestConnection() {
		IMRemoteServiceRequest.getInstance().doRequest(PAIMRemoteService.INTENT_TYPE_REQUEST_CONNECTION);
	}

	public void requestDisconnect() {
		IMRemoteServiceRequest.getInstance().doRequest(PAIMRemoteService.INTENT_TYPE_REQUEST_DISCONNECT);
	}

	/**
	 * 登陆成功：保存当前用户及其登陆数据，通知服务用新数据重建长连接。
	 */
	public void loginSuccess(String accesstoken, String loginSession, String encryptkey, String username, boolean isPull) {
		PALog.i(TAG, "loginSuccess  username:" + username + "  isPull:" + isPull);
		// One timestamp is used for both times passed to the new LoginSession.
		long now = System.currentTimeMillis();
		LoginSession session = new LoginSession(loginSession, now, now);
		IMClientDBController db = IMClientDBController.getInstance();
		// The user must be saved first, because updateConfig writes under getCurrentUser and
		// writes nothing while that is empty.
		db.getIMClientConversationDao().updateCurrentUser(username);
		IMClientConfig config = IMClientConfig.getInstance();
		config.setUsername(username);
		db.getIMClientConfigDao().updateConfig("accesstoken", accesstoken);
		db.getIMClientConfigDao().updateConfig("loginsession", session.getSaveString());
		db.getIMClientConfigDao().updateConfig("encryptkey", encryptkey);
		config.setAccesstoken(accesstoken);
		config.setLoginsession(session);
		config.setEncryptkey(encryptkey);
		// The request is sent last, after both the database and IMClientConfig hold the new token,
		// session and key.
		IMRemoteServiceRequest.getInstance().doRequest(PAIMRemoteService.INTENT_TYPE_REQUEST_LOGINSUCCESS);
	}

	public boolean hasAccessToken() {
		return !TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken());
	}

	/**
	 * 清除当前用户的 token 和 loginSession。
	 */
	public void removeAccessToken() {
		IMClientDBController db = IMClientDBController.getInstance();
		// The rows are kept with empty values rather than deleted. encryptkey is left unchanged.
		db.getIMClientConfigDao().updateConfig("accesstoken", "");
		db.getIMClientConfigDao().updateConfig("loginsession", "");
		IMClientConfig.getInstance().setAccesstoken("");
		IMClientConfig.getInstance().setLoginsession(null);
	}

	public void addIMServiceListener(PAIMStateListener listener) {
		// Before init, listener registration is silently ignored.
		if (mClientEvent != null) {
			mClientEvent.addConnectionListener(listener);
		}
	}

	public void removeIMServiceListener(PAIMStateListener listener) {
		if (mClientEvent != null) {
			mClientEvent.removeConnectionListener(listener);
		}
	}

	public void addPacketListener(PacketListener listener, PacketFilter filter) {
		if (mClientEvent != null) {
			mClientEvent.addPacketListener(listener, filter);
		}
	}

	/**
	 * 异步发送，不等待应答。
	 */
	public void sendPacketAsyn(PAPacket packet) {
		if (mClientSender == null || packet == null) {
			PALog.w(TAG, "sendPacketAsyn  IM未初始化或报文为空");
			return;
		}
		packet.getPacketID();
		mClientSender.sendPacket(packet);
	}

	/**
	 * 同步发送：等待同 ID 的应答报文，超时返回 null。不要在主线程调用。
	 */
	public PAPacket sendPacket(PAPacket packet) {
		if (mClientEvent == null || packet == null) {
			return null;
		}
		// The collector is registered before the packet is sent, so a fast reply can't arrive
		// while no one is listening for it.
		PacketCollector collector = mClientEvent.createPacketCollector(new PacketIDFilter(packet.getPacketID()));
		try {
			mClientSender.sendPacket(packet);
			// Blocks for up to the reply timeout; null means no packet with this ID came back in
			// time.
			return collector.nextResult(getReplyTimeout());
		} finally {
			// Always removes the collector from the hub, even when sending throws.
			collector.cancel();
		}
	}

	private long getReplyTimeout() {
		// For example, a missing connection config or a configured timeout of 0 falls back to
		// 10000 ms, while 5000 is used as is.
		if (IMClientConfig.getInstance().getConnectionConfig() != null
				&& IMClientConfig.getInstance().getConnectionConfig().getPacketReplyTimeout() > 0) {
			return IMClientConfig.getInstance().getConnectionConfig().getPacketReplyTimeout();
		}
		return DEFAULT_REPLY_TIMEOUT;
	}

	/**
	 * 服务推送来的报文，交给接收线程分发。
	 */
	public void processPacket(PAPacket packet) {
		if (mClientReceiver != null && packet != null) {
			mClientReceiver.processPacket(packet);
		}
	}

	public void processStatusPacket(StatusPacket packet) {
		if (mClientEvent != null) {
			// Status packets skip the receiver and go straight to the event hub.
			mClientEvent.processStatusPacket(packet);
		}
	}

	public void processIMConnectState(IMConnectState state) {
		if (mClientEvent != null && state != null) {
			mClientEvent.processIMConnectState(state);
			// 长连接登陆成功且服务器有离线消息：拉取
			if (state.getType() == 13 && state.getCode() == 1) {
				IMMessageDataProcess.Factory.createOffline().fetchNetworkMessage();
			}
		}
	}
}
