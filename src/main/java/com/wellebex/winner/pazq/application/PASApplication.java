package com.wellebex.winner.pazq.application;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.android.dazhihui.DzhApplication;
import com.wellebex.winner.pazq.common.constant.AppCacheConfig;
import com.wellebex.winner.pazq.common.manager.ConfigManager;
import com.wellebex.winner.pazq.common.manager.SessionManager;
import com.wellebex.winner.pazq.common.state.StateManager;
import com.wellebex.winner.pazq.common.util.AppInitializer;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.net.client.NetworkManager2;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.ConfigEnum;
import com.pingan.paimkit.PAIMKitInfo;

public class PASApplication extends DzhApplication {
	private static PASApplication instance2;

	private CacheManager dataManager;
	private ConfigManager configManager;
	private StateManager stateManager;
	private SessionManager appConfig;
	private Handler progressHandler;

	@Override
	public void onCreate() {
		// The instance is set before super.onCreate(), so getInstance2() is already non-null
		// during the base class setup and every later step.
		instance2 = this;
		super.onCreate();
		dataManager = new CacheManager();
		AppInitializer.init(this);
		configManager = new ConfigManager();
		stateManager = new StateManager();
		appConfig = new SessionManager();
		// This goes back through getInstance2(), which is this object. It must stay after
		// configManager is assigned, or upgrade() would be called on null.
		if (ScreenUtil.needUpgrade()) {
			ConfigManager configManager2 = PASApplication.getInstance2().getConfigManager();
			configManager2.upgrade();
			LogUtil.info("PAZQ", "版本升级，升级配置文件！");
		}
		initIm();
	}

	public static PASApplication getInstance2() {
		return instance2;
	}

	/**
	 * 数据缓存仓库
	 */
	public CacheManager getDataManager() {
		return dataManager;
	}

	/**
	 * 配置管理仓库
	 */
	public ConfigManager getConfigManager() {
		return configManager;
	}

	public StateManager getStateManager() {
		return stateManager;
	}

	public SessionManager getAppConfig() {
		return this.appConfig;
	}

	/**
	 * Null until setProgressHandler is called.
	 */
	public Handler getProgressHandler() {
		return progressHandler;
	}

	public void setProgressHandler(Handler progressHandler) {
		this.progressHandler = progressHandler;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		NetworkManager2.shutdown();
	}

	private void initIm() {
		// The "pro" and "beta" channels use the PRD IM environment, and every other channel uses
		// STG2. A null channel would throw here.
		if (AppCacheConfig.channel.equals("pro")
				|| AppCacheConfig.channel.equals("beta")) {
			PAIMKitInfo.initPAIMKit(this, com.pingan.core.im.ConfigEnum.PRD);
		} else {
			PAIMKitInfo.initPAIMKit(this, ConfigEnum.STG2);
		}
		// The IM kit starts in every process that creates this application. The image fetcher and
		// file helper start only in the main process.
		if (isMainProcess()) {
			PAImageFetcher.init(this);
			FileUtils2.init(this);
		}
	}

	/**
	 * True only when an entry has this pid and its process name equals the package name. Secondary
	 * processes named "package:suffix" return false.
	 */
	public boolean isMainProcess() {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid
					&& getPackageName().equals(appProcess.processName)) {
				return true;
			}
		}
		return false;
	}

}
