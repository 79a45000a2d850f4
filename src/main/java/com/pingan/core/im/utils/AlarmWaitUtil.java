package com.pingan.core.im.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that turns an AlarmManager alarm into a blocking wait. Entries in mLockedMap are keyed
 * by wait type and wait number, so waits of one type that overlap each keep their own entry.
 */
public class AlarmWaitUtil {
	public static final String WAIT_TYPE_SOCKET_CREATE = "socket_create"; // socket创建超时等待
	public static final String WAIT_TYPE_LOGIN_SESSION = "socket_loginSession"; // 登陆超时
	public static final String WAIT_TYPE_PING_SEND = "ping_send"; // ping发送超时
	public static final String WAIT_TYPE_PING_NEXT = "ping_next"; // 下一次ping的等待
	public static final String WAIT_TYPE_TOKEN = "request_token"; // 请求token的等待

	public static final String INTENT_PARAM_WAIT_TYPE = "waitType";
	public static final String INTENT_PARAM_WAIT_SEQUENCE_NUMBER = "waitSequenceNumber";
	public static final String INTENT_PARAM_WAIT_NUMBER = "waitNumber";

	private final String ACTION_ALARM_WAIT;

	// 序列号生成的建构器
	private int number = 0;

	private AlarmWaitReceiver mAlarmWaitReceiver;
	// 存放唤醒的map
	private ConcurrentHashMap<String, WaitObject> mLockedMap = new ConcurrentHashMap<String, WaitObject>();
	private Context mContext;
	private Thread thread;
	private static AlarmWaitUtil mInstance;

	private AlarmWaitUtil(Context context) {
		mContext = context;
		mAlarmWaitReceiver = new AlarmWaitReceiver();
		IntentFilter filter = new IntentFilter();
		// The package name in the action gives each app its own action string.
		ACTION_ALARM_WAIT = "action.com.pingan.core.alarm." + context.getApplicationInfo().packageName;
		filter.addAction(ACTION_ALARM_WAIT);
		// From API 33, receivers registered at runtime must declare whether they are exported.
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mAlarmWaitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mAlarmWaitReceiver, filter);
		}
	}

	/**
	 * Only the first call with a non-null context creates the instance, and later calls are
	 * ignored. wait, requestWait and shutdownAll dereference mInstance, so init must run before
	 * any of them.
	 */
	public static void init(Context context) {
		if (context != null && mInstance == null) {
			mInstance = new AlarmWaitUtil(context);
		}
	}

	/**
	 * 闹钟等待方法
	 * 
	 * @param waitType
	 *            等待类型
	 * @param delayed
	 *            延迟时长
	 * @param handler
	 *            闹钟唤醒之后执行操作的handler
	 * @param msg
	 *            闹钟唤醒之后执行操作的handler的message
	 */
	public static void wait(String waitType, long delayed, Handler handler, Message msg) {
		// Returns at once. The blocking happens on a new thread, which posts msg to handler after
		// the wait ends.
		mInstance.waitAlarm(waitType, delayed, handler, msg);
	}

	/**
	 * 请求闹钟等待方法，等待实现由此返回的WaitObject对象的waitLock方法或者notifyLock方法
	 * 
	 * @param waitType
	 *            等待类型
	 */
	public static WaitObject requestWait(String waitType) {
		return mInstance.requestWaitAlarm(waitType);
	}

	public static void shutdownAll() {
		mInstance.shutDown();
	}

	/**
	 * 根据等待类型获取等待对象
	 * 
	 * @param waitType
	 *            等待类型
	 * @return 封装可能存在的相同等待类型的等待对象
	 */
	private WaitObject requestWaitAlarm(String waitType) {
		// A new WaitObject is always returned. Entries are keyed by type and wait number, so this
		// lookup by type alone finds none and logs nothing.
		WaitObject lockedObject = getWaitObject(waitType);
		if (lockedObject != null) {

			// socket_create 重复请求不记录日志
			if (waitType.equals(WAIT_TYPE_SOCKET_CREATE)) {
				lockedObject = new WaitObject(waitType);
			} else {
				DemoLog.v("wait_alarm", "\u7b49\u5f85\u7c7b\u578b\uff1a" + waitType + "  \u5df2\u7ecf\u5b58\u5728\u76f8\u540c\u7684\u7b49\u5f85\uff0c\u4e3a\u4ec0\u4e48\uff1f");
				lockedObject = new WaitObject(waitType);
			}
		} else {
			lockedObject = new WaitObject(waitType);
		}
		return lockedObject;
	}

	private void waitAlarm(final String waitType, final long delayed, final Handler handler, final Message msg) {
		// Only the most recently started thread is kept in the field, so shutDown interrupts that
		// one.
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// waitLock returns on the alarm, on notifyLock, or on interrupt, and msg is sent
				// in every case.
				requestWaitAlarm(waitType).waitLock(delayed); // 阻塞
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	private void shutDown() {
		if (mLockedMap != null && !mLockedMap.isEmpty()) {
			Collection<WaitObject> waitObjects = mLockedMap.values();
			for (WaitObject object : waitObjects) {
				// notifyLock removes the entry from mLockedMap during this loop.
				// ConcurrentHashMap's value view allows that without throwing.
				object.notifyLock();
			}
		}
		if (thread != null) {
			mLockedMap.clear();
			thread.interrupt();// 中断等待线程
		}

	}

	/**
	 * 根据生成的序列号获取等待对象
	 * 
	 * @param sequenceNumber
	 *            等待对象的序列号
	 * @return 封装对应的等待对象
	 */
	private WaitObject getWaitObject(String sequenceNumber) {
		synchronized (mLockedMap) {
			return mLockedMap.get(sequenceNumber);
		}
	}

	/**
	 * 存储闹钟等待对象，以便在闹钟唤醒时根据序列号找到对应的封装了等待对象的加锁的闹钟等待对象，从而唤醒等待
	 * 
	 * @param sequenceNumber
	 *            序列号
	 * @param waitObject
	 *            闹钟等待对象
	 */
	private void putWaitObject(String sequenceNumber, WaitObject waitObject) {
		synchronized (mLockedMap) {
			mLockedMap.put(sequenceNumber, waitObject);
		}
	}

	/**
	 * 移除等待对象池中已经结束等待的闹钟等待对象
	 * 
	 * @param sequenceNumber
	 *            序列号
	 */
	private void removeWaitObject(String sequenceNumber) {
		synchronized (mLockedMap) {
			mLockedMap.remove(sequenceNumber);
		}
	}

	/**
	 * 闹钟等待对象，application可以调用此对象的waitLock方法以实现闹钟等待的功能
	 * 
	 */
	public class WaitObject {
		/**
		 * 等待类型
		 */
		private String mWaitType;
		/**
		 * 等待唯一编号
		 */
		private int mWaitNumber;
		/**
		 * 闹钟延迟时长
		 */
		private long mDelayed;

		/**
		 * 闹钟的PendingIntent
		 */
		private PendingIntent mPendingIntent;

		/**
		 * 加锁的对象
		 */
		private Object mLockObject;

		/**
		 * number is shared by all WaitObjects, so each one takes the next value starting from 1.
		 */
		public WaitObject(String waitType) {
			this.mWaitType = waitType;
			mLockObject = new Object();
			synchronized (AlarmWaitUtil.this) {
				this.mWaitNumber = ++number;
			}
		}

		/**
		 * 获取闹钟等待对象池，存储等待对象的哈希表的key值
		 */
		private String getSequenceNumber() {
			// The wait number keeps overlapping waits of one type apart.
			return mWaitType + "_" + mWaitNumber;
		}

		/**
		 * isByAlarm is true when the alarm has already fired, so nothing is left to cancel. A
		 * manual wake cancels the pending alarm, if waitLock has set one: a reply read before
		 * waitLock wakes an object with no alarm. Removal is by this object's own key.
		 */
		private void notifyLock(boolean isByAlarm) {
			synchronized (mLockObject) {
				mLockObject.notify();
				removeWaitObject(getSequenceNumber());

				if (!isByAlarm && mPendingIntent != null) {
					AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(mPendingIntent);
				}
				mPendingIntent = null;
			}
		}

		/**
		 * 根据设置的alarm闹钟的PendingIntent唤醒之提供给主动唤醒的入口 向闹钟等待对象池中请求该闹钟等待对象的等待锁
		 */
		public void notifyLock() {

			notifyLock(false);
		}

		/**
		 * 闹钟等待开锁设置 如果在闹钟唤醒之前application调用了此方法对应自增的number数目的notifyLock才会导致synchronized
		 * 的锁对象被唤醒
		 * 
		 * @param delayed
		 *            闹钟延迟时长
		 */
		public void waitLock(long delayed) {
			try {
				// The alarm is set and the object registered while holding mLockObject. notifyLock
				// needs the same lock, so a wake-up cannot run before wait() releases it.
				synchronized (mLockObject) {
					this.mDelayed = delayed;
					Intent intent = new Intent(ACTION_ALARM_WAIT);
					intent.setPackage(mContext.getPackageName());
					intent.putExtra(INTENT_PARAM_WAIT_TYPE, mWaitType);
					// For example, with mWaitNumber 4 the extra is 4 and the request code is 5; the
					// field stays 4, as the map key built from it must. Distinct request codes keep
					// FLAG_UPDATE_CURRENT from merging PendingIntents of different waits.
					intent.putExtra(INTENT_PARAM_WAIT_NUMBER, this.mWaitNumber);
					intent.putExtra(INTENT_PARAM_WAIT_SEQUENCE_NUMBER, getSequenceNumber());
					mPendingIntent = PendingIntent.getBroadcast(mContext, mWaitNumber + 1, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					// 设置闹钟
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime() + mDelayed, mPendingIntent);
					putWaitObject(getSequenceNumber(), this);
					// There is no timeout. The thread resumes on notify, on interrupt (caught
					// below and only printed), or on a spurious wakeup.
					mLockObject.wait();
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 闹钟等待的接收器，在构造时动态注册接收 AlarmWaitReceiver
	 * 
	 * 
	 */
	private class AlarmWaitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String waitType = intent.getStringExtra(INTENT_PARAM_WAIT_TYPE);
			String sequenceNumber = intent.getStringExtra(INTENT_PARAM_WAIT_SEQUENCE_NUMBER);
			int waitNumber = intent.getIntExtra(INTENT_PARAM_WAIT_NUMBER, 0);
			// No entry means the wait already ended through notifyLock or shutdown, so the alarm
			// is only logged.
			WaitObject lockedObject = getWaitObject(sequenceNumber);
			if (lockedObject != null) {
				lockedObject.notifyLock(true);
			} else {
				DemoLog.v("wait_alarm", "\u7b49\u5f85\u7c7b\u578b\uff1a" + waitType + "  \u7b49\u5f85\u5e8f\u53f7\uff1a" + waitNumber + "  \u95f9\u949f\u65e0\u6cd5\u627e\u5230\u60f3\u8981\u5524\u9192\u7684\u5bf9\u8c61\uff1f");
			}
		}
	}

}
