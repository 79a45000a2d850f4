/*
 * One process-wide dispatcher for push messages. Listeners register once, and the handler is
 * handed out only while dispatch is enabled. Each dispatch marks a push as pending before it calls
 * the listeners. The pending flag stays set until a caller resets it with setPushReady(false).
 */
package com.wellebex.winner.pazq.pingan.format;

import java.util.ArrayList;
import java.util.List;

/**
 * 任意门推送消息的分发：启动页收到推送后经 getPushHandler() 交给登记的监听者（首页），
 * 并记下有推送待处理（首页回到前台时据此恢复任意门）。启用（setEnabled）前不分发.
 */
public class PushManager2 {

	/** 推送消息的监听者 */
	public interface PushListener {
		/**
		 * @param msg  推送消息
		 * @param type 推送类型
		 */
		void onPush(Object msg, String type);
	}

	/** 把推送消息交给全部监听者 */
	public class PushHandler {
		public void dispatch(Object msg, String type) {
			List<PushListener> copy;
			synchronized (PushManager2.this) {
				pushReady = true;
				// The listener list is copied under the lock and the listeners are called outside
				// it. A listener that registers another listener therefore cannot disturb the
				// loop, and other threads are not held up while listeners run.
				copy = new ArrayList<PushListener>(listeners);
			}
			for (PushListener l : copy) {
				l.onPush(msg, type);
			}
		}
	}

	private static PushManager2 instance;

	private final List<PushListener> listeners = new ArrayList<PushListener>();
	private final PushHandler handler = new PushHandler();
	private boolean enabled;
	private boolean pushReady;

	public static synchronized PushManager2 getInstance() {
		if (instance == null) {
			instance = new PushManager2();
		}
		return instance;
	}

	public synchronized void addListener(PushListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** 分发推送的处理者，未启用时为null */
	public synchronized PushHandler getPushHandler() {
		// Callers must check for null, because until setEnabled(true) they get no handler to
		// dispatch with.
		return enabled ? handler : null;
	}

	/** 上次处理后是否又分发过推送 */
	public synchronized boolean isPushReady() {
		return pushReady;
	}

	public synchronized void setPushReady(boolean pushReady) {
		this.pushReady = pushReady;
	}
}
