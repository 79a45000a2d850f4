/*
 * Runs one request per native connection. start resolves the system proxy and decides whether to
 * use it, then a background thread opens the connection, registers this object for incoming data,
 * sends the request bytes and schedules a timeout message. receiveData splits incoming bytes into
 * responses, hands each to NetworkManager and to the request as a message with what 2, then shuts
 * the connection down. A failed connect or exception sends the request a message with what 1.
 * setRequest must be called before start, because the connect thread reads mRequest without
 * checking it.
 */
package com.android.dzhlibjar.network;

import android.content.Context;
import android.net.Proxy;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.jni.DzhNative;
import com.android.dzhlibjar.network.packet.AbstractRequest;
import com.android.dzhlibjar.network.packet.NioRequest;
import com.android.dzhlibjar.network.packet.NioResponse;

import java.util.List;

/**
 * 连接对象
 */
public class ConnectionHandler implements DzhNative.IDispatchReceive, AbstractRequest.RequestFinishHandler {

	private Context mContext;

	/** connection host */
	private String mHost;
	/** connection port */
	private int mPort;

	/**
	 * The request sent after connecting and the target of every result message; setRequest also
	 * makes this object its finish handler.
	 */
	private NioRequest mRequest;

	/** proxy address */
	private String proxyAddress = null;
	/** proxy port */
	private int proxyPort = -1;
	/** connection id */
	private int mConnectfd = Integer.MIN_VALUE;
	/** proxy type, 0:不使用代理, 1:使用代理 */
	private int mProxyType = 0;

	public ConnectionHandler(Context context) {
		mContext = context;
	}

	public ConnectionHandler(Context context, String host, int port) {
		mContext = context;
		setConnectionAddress(host, port);
	}

	public void setConnectionAddress(String host, int port) {
		mHost = host;
		mPort = port;
	}

	public void setRequest(NioRequest request) {
		mRequest = request;
		mRequest.setRequestFinishHandler(this);
	}

	private Thread mConnectThd = null;

	/**
	 * Any open connection is closed first, so each call starts a fresh connection and a fresh
	 * thread.
	 */
	public synchronized void start() {
		if (mConnectfd >= 0) {
			shutdown();
		}
		if (NetworkManager.IS_ICS_OR_LATER) {
			proxyAddress = System.getProperty("http.proxyHost");
			String proxyPortValue = System.getProperty("http.proxyPort");
			// A missing port property becomes -1, so parseInt does not fail and the check below
			// drops the proxy.
			if (proxyPortValue == null) {
				proxyPortValue = "-1";
			}
			proxyPort = Integer.parseInt(proxyPortValue);
		} else {
			proxyAddress = Proxy.getHost(mContext);
			proxyPort = Proxy.getPort(mContext);
		}

		NetworkManager.NetworkType networktype = NetworkManager.getInstance()
				.getNetworkType();
		NetworkManager.APN apn = NetworkManager.getInstance().getApn();
		// The proxy is kept only when host and port are both set and the network is Wi-Fi, or 2G
		// with an unknown APN. For example, host set and port 8080 on Wi-Fi gives type 1, while
		// the same values on another network are reset to "" and 0.
		if (TextUtils.isEmpty(proxyAddress) || proxyPort == -1) {
			proxyAddress = "";
			proxyPort = 0;
			mProxyType = 0;
		} else {
			if (networktype == NetworkManager.NetworkType.NETWORK_2G
					&& apn == NetworkManager.APN.AP_UNKNOWN
					|| networktype == NetworkManager.NetworkType.NETWORK_WIFI) {
				mProxyType = 1;
			} else {
				proxyAddress = "";
				proxyPort = 0;
				mProxyType = 0;
			}
		}
		mConnectThd = new Thread(new Runnable() {
			@Override
			public void run() {
				// 以后台优先级连接服务器
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

				int connectfd = DzhNative.getInstance().createConnection(
						mHost, mPort, proxyAddress, proxyPort, mProxyType);
				// shutdown clears mConnectThd or a later start replaces it, so a mismatch means
				// this attempt is stale; its new descriptor is closed and not stored.
				if (mConnectThd == null
						|| !Thread.currentThread().equals(mConnectThd)) {
					// 已经关闭了连接，
					DzhNative.getInstance().closeConnection(connectfd);
					return;
				}
				if (connectfd >= 0) {
					mConnectfd = connectfd;
					/** 注册接受者 */
					DzhNative.getInstance().registDispatchReceive(
							ConnectionHandler.this, mConnectfd);
					// 设置非等待反馈包
					mRequest.setResponse(false);
					// 发送数据前的处理
					NetworkManager.getInstance().processSendPacket(mRequest);
					// 发送请求包
					byte[] data = mRequest.getData();
					DzhNative.getInstance().send(data, mConnectfd);
					// 设置超时消息
					Message msg = Message.obtain();
					// what 0 marks the timeout message, delayed by the request's own timeout.
					msg.what = 0;
					mRequest.sendTimeoutMessageDelayed(msg,
							mRequest.getTimeout());
				} else {
					/** 连接失败 */
					exception(-1);
				}
			}
		});
		mConnectThd.start();
	}

	protected void notifyHandleException(Exception e) {

	}

	private synchronized void closeConnectThread() throws InterruptedException {
		if (mConnectThd != null && mConnectThd.isAlive()) {
			mConnectThd.join(500);
			if (mConnectThd != null) {
				mConnectThd.interrupt();
			}
		}
		mConnectThd = null;
	}

	/** 网络断开连接 */
	public synchronized void shutdown() {
		try {
			closeConnectThread();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Integer.MIN_VALUE marks "no connection", so a second shutdown does not close anything
		// again.
		if (mConnectfd >= 0) {
			DzhNative.getInstance().closeConnection(mConnectfd);
			mConnectfd = Integer.MIN_VALUE;
		}
	}

	/** 请求完成后断开连接 */
	@Override
	public void handleFinished(int result) {
		// Called back by the request once it finishes, which releases the connection.
		shutdown();
	}

	@Override
	public void receiveData(byte[] data) {
		// One chunk may hold several responses; each is broadcast and sent to the request in
		// order.
		List<NioResponse> packets = NioResponse.analyzeData(data);
		for (NioResponse packet : packets) {
			/** 调用广播接口 */
			NetworkManager.getInstance().processReceivePacket(packet);
			/** 根据自动请求的识别码，调用自动请求的广播接口 */
			NetworkManager.getInstance().processReceiveCorrespondPacket(
					mRequest, packet);
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = packet;
			mRequest.sendMessage(msg);
		}
		// The connection closes after the first chunk is handled, so each connection serves a
		// single exchange.
		shutdown();
	}

	@Override
	public void exception(int type) {
		// A plain Exception is built; the type argument is not stored in it.
		Exception e = new Exception();
		if (mRequest != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = e;
			mRequest.sendMessage(msg);
		}
		shutdown();
		// Subclasses get the exception only after the connection has been shut down.
		notifyHandleException(e);
	}

}
