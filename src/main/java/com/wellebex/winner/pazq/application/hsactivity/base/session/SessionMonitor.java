/*
 * A process-wide idle timer that runs on the main thread. start cancels any pending timeout and
 * posts it again; when it fires, the current session is locked and needCheck is raised. The delay
 * is the stored "trade_timeinterval" in seconds, read on the first start only, and zero or
 * negative values disable the timer.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.session;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;

/**
 * 交易会话空闲监视：界面每次触摸、恢复时重新计时（start），
 * 超过用户设置的交易锁定时间（"trade_timeinterval"，秒，程序启动后首次使用时读取）没有操作时，
 * 锁定当前会话并置 needCheck；界面在 onResume 中看到 needCheck 且尚未处理（checked 为 false）时
 * 打开解锁页面或退出登录。锁定时间没有设置或不大于0时不计时。
 */
public class SessionMonitor {

	private static SessionMonitor instance;

	/** 当前计时所属的界面 */
	public Activity activity;
	public Context context;
	/** 已超时，待界面处理 */
	public boolean needCheck;
	/** 超时已处理（已打开解锁页面） */
	public boolean checked;

	/**
	 * Bound to the main looper, so the timeout runs on the UI thread whichever thread calls start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * -1 means the setting has not been loaded yet; once read, even a value of 0 stays cached and
	 * the setting is not read again.
	 */
	private long timeoutMillis = -1;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			needCheck = true;
			checked = false;
			Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
			if (session != null) {
				session.setLock(true);
			}
		}
	};

	public static synchronized SessionMonitor getInstance() {
		if (instance == null) {
			instance = new SessionMonitor();
		}
		return instance;
	}

	/**
	 * 重新开始计时.
	 */
	public void start() {
		// Removing first keeps at most one timeout pending, so each start restarts the countdown
		// from zero.
		handler.removeCallbacks(timeout);
		if (timeoutMillis < 0) {
			// Multiplying by 1000L keeps the math in long; for example, 300 seconds becomes 300000
			// ms.
			timeoutMillis = PASApplication.getInstance2().getUserDataStore().getInt("trade_timeinterval") * 1000L;
		}
		if (timeoutMillis > 0) {
			checked = false;
			handler.postDelayed(timeout, timeoutMillis);
		}
	}

	/**
	 * 停止计时并放开界面.
	 */
	public void release() {
		handler.removeCallbacks(timeout);
		activity = null;
	}
}
