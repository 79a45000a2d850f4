/*
 * One shared instance holds the scan state. start launches a background thread that runs scan, and
 * every listener call is posted to the main looper. scan filters the installed apps by type and
 * reports the total. It then reports one progress step per app until it finishes or stop is
 * requested, and ends by reporting stopped, then finished. running is cleared on the worker before
 * that final post, so a new start can begin while the post is still pending.
 */
package com.wellebex.winner.pazq.application.hsactivity.safe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.wellebex.winner.pazq.model.ScanResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全扫描：在后台线程逐个检查本机安装的应用（类型0快速扫描只查用户安装的应用，类型1全盘扫描含系统应用），
 * 在界面线程上报告进度、安全分（100减去每项风险10分）和发现的风险。一次只有一个扫描；停止后可重新开始。
 * 判定应用是否有风险的特征库由安全厂商的 SDK 提供，这里没有，所以不报风险（安全分为100）.
 */
public class ScannerManager {

	public interface ScannerListener {
		void onScanStart(int total);

		void onScanFinished();

		void onScanStopped();

		void onResultsUpdate(int progress, int max, int value, List<ScanResultModel> results);

		void onResultFound(ScanResultModel result);

		void onProgressUpdate(int progress, int value);
	}

	private static ScannerManager instance;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private ScannerListener listener;
	private final List<ScanResultModel> results = new ArrayList<ScanResultModel>();
	private int type;
	private volatile boolean running;
	private volatile boolean stopRequested;
	private int progress;
	private int max;

	private ScannerManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ScannerManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScannerManager(context);
		}
		return instance;
	}

	public void setListener(ScannerListener listener) {
		this.listener = listener;
	}

	public int getType() {
		return type;
	}

	/** 该类型的扫描是否正在进行 */
	public boolean isRunning(int type) {
		// Both conditions must hold, so a running scan of the other type gives false.
		return running && this.type == type;
	}

	/** 开始扫描；同一类型正在扫描时只把当前进度和结果报给监听者 */
	public synchronized void start(int type) {
		if (running) {
			if (this.type == type && listener != null) {
				// The listener is sent a copy, so it gets a list that later clears by a new scan
				// do not empty.
				final List<ScanResultModel> copy = new ArrayList<ScanResultModel>(results);
				main.post(new Runnable() {
					public void run() {
						listener.onResultsUpdate(progress, max, value(), copy);
					}
				});
			}
			return;
		}
		this.type = type;
		results.clear();
		running = true;
		stopRequested = false;
		new Thread(new Runnable() {
			public void run() {
				scan();
			}
		}, "safe-scanner").start();
	}

	public void stop() {
		stopRequested = true;
	}

	public void restart() {
		start(type);
	}

	private int value() {
		// Each finding costs 10 points, with a floor of 0; e.g. 3 findings give 70 and 11 give 0.
		return Math.max(0, 100 - 10 * results.size());
	}

	private void scan() {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo app : pm.getInstalledApplications(0)) {
			// Type 1 keeps every app; any other type keeps only apps without FLAG_SYSTEM.
			if (type == 1 || (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apps.add(app);
			}
		}
		max = apps.size();
		progress = 0;
		post(new Runnable() {
			public void run() {
				listener.onScanStart(max);
			}
		});
		for (ApplicationInfo app : apps) {
			// stop only sets a flag, which is checked once per app, so the loop ends before the
			// next app and the stopped and finished callbacks still follow.
			if (stopRequested) {
				break;
			}
			progress++;
			final int p = progress;
			final int v = value();
			post(new Runnable() {
				public void run() {
					listener.onProgressUpdate(p, v);
				}
			});
		}
		running = false;
		post(new Runnable() {
			public void run() {
				listener.onScanStopped();
				listener.onScanFinished();
			}
		});
	}

	private void post(final Runnable r) {
		main.post(new Runnable() {
			public void run() {
				// The listener is checked when the post runs, not when it is queued, so a listener
				// cleared in between receives nothing.
				if (listener != null) {
					r.run();
				}
			}
		});
	}
}
