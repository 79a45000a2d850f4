/*
 * Base push service that sequences its subclass's steps. onCreate takes a partial wake lock and
 * calls start, which runs initialize and the readiness check, then connects. Only when connecting
 * succeeds does it subscribe and call onReady and onStarted; otherwise the service stops itself.
 * onDestroy runs teardown, releases the lock and kills the process.
 */
package com.wellebex.winner.pazq.service;

import android.app.Service;
import android.content.Context;
import android.os.PowerManager;
import android.os.Process;

/**
 * 消息推送接口抽象类
 * @tag MessageService
 */
public abstract class MessageService extends Service {

	protected Context context;
	protected PowerManager.WakeLock wakeLock;

	/**
	 * onCreate passes the service itself as context; connectServer is skipped when
	 * isReadyToConnect is false.
	 */
	public final boolean start(Context context) {
		boolean isSuccess;
		this.context = context;

		initialize();
		if (isReadyToConnect() && connectServer()) {
			subscribe();
			onReady();
			onStarted();
			isSuccess = true;
		} else {
			isSuccess = false;
		}

		return isSuccess;
	}

	protected abstract void initialize();

	protected abstract boolean isReadyToConnect();

	protected abstract boolean connectServer();

	protected abstract void subscribe();

	protected abstract void onReady();

	protected abstract void onStarted();

	protected abstract void onStopping();

	protected abstract void unsubscribe();

	protected abstract void disconnectServer();

	@Override
	public void onCreate() {
		super.onCreate();

		// The lock is created once and reused if onCreate runs again.
		if (null == wakeLock) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"push");
		}
		wakeLock.acquire();

		if (!start(this)) {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		teardown();
		wakeLock.release();

		// Ends the whole process, not only this service.
		Process.killProcess(Process.myPid());
	}

	public final void teardown() {
		onStopping();
		unsubscribe();
		disconnectServer();
	}
}
