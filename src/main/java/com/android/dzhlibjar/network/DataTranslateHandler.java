/*
 * Keeps a long-lived native connection and reports its state through connectStatusChanged. start
 * closes any current descriptor, resolves the proxy with the same rules as the one-shot handler,
 * then starts a worker thread or wakes the one that is waiting. The worker tries to connect once:
 * on success it registers for incoming data and ends, leaving the descriptor open for send; on
 * failure it waits until start wakes it to retry or close stops it. State moves from DISCONNECT to
 * CONNECTING and then to CONNECTED or back to DISCONNECT, with each change reported on the worker
 * thread.
 */
package com.android.dzhlibjar.network;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.android.dazhihui.jni.DzhNative;

public abstract class DataTranslateHandler implements DzhNative.IDispatchReceive, Runnable {
	/** 没有连接状态 */
	public static final int DISCONNECT = 0;
	/** 连接中状态 */
	public static final int CONNECTING = 1;
	/** 已经连接状态 */
	public static final int CONNECTED = 2;

	private Context mContext;

	/** connection host */
	private String mHost;
	/** connection port */
	private int mPort;

	/** proxy address */
	private String proxyAddress = null;
	/** proxy port */
	private int proxyPort = -1;
	/** connection id */
	private int mConnectfd = -1;
	/** proxy type, 0:不使用代理, 1:使用代理 */
	private int mProxyType = 0;

	/** 连接状态 */
	private volatile int mConnectStatus = DISCONNECT;

	public DataTranslateHandler(Context context) {
		mContext = context;
	}

	public void setConnectionAddress(String host, int port) {
		mHost = host;
		mPort = port;
	}

	private Thread mConnectThd = null;
	/**
	 * Keeps the worker's retry loop alive; closeConnectThread clears it and start sets it again.
	 */
	private boolean mRunning = false;

	public void start() {
		exitProcess();
		if (NetworkManager.IS_ICS_OR_LATER) {
			proxyAddress = System.getProperty("http.proxyHost");
			String proxyPortValue = System.getProperty("http.proxyPort");
			// isEmpty treats both null and "" as no port, unlike the check in ConnectionHandler.
			if (TextUtils.isEmpty(proxyPortValue)) {
				proxyPortValue = "-1";
			}
			proxyPort = Integer.parseInt(proxyPortValue);
		} else {
			proxyAddress = Proxy.getHost(mContext);
			proxyPort = Proxy.getPort(mContext);
		}

		NetworkManager.NetworkType networktype = NetworkManager.getInstance().getNetworkType();
		NetworkManager.APN apn = NetworkManager.getInstance().getApn();
		if (TextUtils.isEmpty(proxyAddress) || proxyPort == -1) {
			proxyAddress = "";
			proxyPort = 0;
			mProxyType = 0;
		} else {
			if (networktype == NetworkManager.NetworkType.NETWORK_2G && apn == NetworkManager.APN.AP_UNKNOWN
					|| networktype == NetworkManager.NetworkType.NETWORK_WIFI) {
				mProxyType = 1;
			} else {
				proxyAddress = "";
				proxyPort = 0;
				mProxyType = 0;
			}
		}
		mConnectfd = -1;
		// This first check runs without the lock. The re-check inside the lock catches a worker
		// that closed and cleared the field while holding the same lock.
		if (mConnectThd == null) {
			mConnectThd = new Thread(this);
			mConnectThd.start();
		} else {
			synchronized (this) {
				// The thread may have ended after a close; then a new one connects.
				if (mConnectThd == null) {
					mConnectThd = new Thread(this);
					mConnectThd.start();
				}
				mRunning = true;
				// Wakes a worker parked after a failed connect so it retries with the proxy
				// settings just resolved.
				notify();
			}
		}
	}

	@Override
	public void run() {
		// 以后台优先级连接服务器
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		mRunning = true;
		while (mRunning) {
			if (processConnect()) {
				// On success the loop ends; the connection stays open through mConnectfd, not
				// through the thread.
				break;
			}
			synchronized (this) {
				try {
					// After a failed connect the worker sleeps here and only retries when
					// notified.
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Woken by close: the thread ends here, under the lock that start takes.
				if (!mRunning) {
					mConnectThd = null;
					return;
				}
			}
		}
		mRunning = false;
		// Clearing the field lets the next start create a new worker instead of notifying one that
		// has ended.
		mConnectThd = null;
	}

	private boolean processConnect() {
		boolean success = false;
		mConnectStatus = CONNECTING;
		connectStatusChanged(mConnectStatus);
		int connectfd = DzhNative.getInstance().createConnection(mHost, mPort,
				proxyAddress, proxyPort, mProxyType);
		// As in ConnectionHandler, a worker that close or start has replaced closes its own new
		// descriptor and drops it.
		if (mConnectThd == null || !Thread.currentThread().equals(mConnectThd)) {
			// 已经关闭了连接，
			DzhNative.getInstance().closeConnection(connectfd);
			return success;
		}
		if (connectfd >= 0) {
			mConnectfd = connectfd;
			/** 注册接受者 */
			DzhNative.getInstance().registDispatchReceive(this, mConnectfd);
			mConnectStatus = CONNECTED;
			connectStatusChanged(mConnectStatus);
			success = true;
		} else {
			/** 连接失败 */
			mConnectStatus = DISCONNECT;
			connectStatusChanged(mConnectStatus);
		}
		return success;
	}

	private synchronized void closeConnectThread() throws InterruptedException {
		mRunning = false;
		// notifyAll releases a worker waiting in run; with mRunning false it clears mConnectThd
		// and returns.
		notifyAll();
		if (mConnectThd == null || !mConnectThd.isAlive()) {
			return;
		}
		mConnectThd.join(500);
		if (mConnectThd == null)
			return;
		mConnectThd.interrupt();
	}

	public void send(byte[] data) {
		DzhNative.getInstance().send(data, mConnectfd);
	}

	/** 网络断开连接 */
	public void close() {
		// The descriptor is closed before the worker is stopped.
		exitProcess();
		try {
			closeConnectThread();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void exitProcess() {
		if (mConnectfd != Integer.MIN_VALUE) {
			DzhNative.getInstance().closeConnection(mConnectfd);
			// The status changes here without a connectStatusChanged call.
			mConnectStatus = DISCONNECT;
			mConnectfd = -1;
		}
	}

	public int getConnectStatus() {
		return mConnectStatus;
	}

	public void setConnectStatus(int status) {
		// Sets the status without calling connectStatusChanged.
		mConnectStatus = status;
	}

	/**
	 * 当连接状态改变时，被调用。
	 * 
	 * @param status 新的连接状态
	 */
	public abstract void connectStatusChanged(int status);
}
