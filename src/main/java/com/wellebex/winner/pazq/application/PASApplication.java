/*
 * Acts as the process-wide application object that pages reach through getInstance2. onCreate
 * stores the instance and creates the cache, config, state and session managers. It then runs a
 * config upgrade when ScreenUtil.needUpgrade reports one, and initialises IM. The object also
 * carries state shared across pages: server time, total profit/loss with its colour, a splash flag
 * and four startup readiness flags, the flags being read and written only through synchronized
 * methods. registerHandler turns network events from RequestSender into Handler messages, and
 * exitApp finishes the activities that StateManager tracks.
 */
package com.wellebex.winner.pazq.application;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.android.dazhihui.DzhApplication;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.session.SessionManager;
import com.wellebex.winner.pazq.common.activity.StateManager;
import com.wellebex.winner.pazq.common.util.AppInitializer;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.model.DataStore;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.android.dazhihui.network.NetworkManager2;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.ConfigEnum;
import com.pingan.paimkit.PAIMKitInfo;

public class PASApplication extends DzhApplication {
	/**
	 * Assigned at the start of onCreate; getInstance2 returns null until then.
	 */
	private static PASApplication instance;

	private CacheManager dataManager;
	private ConfigManager configManager;
	private StateManager stateManager;
	private SessionManager appConfig;
	/**
	 * Stays null until setProgressHandler is called.
	 */
	private Handler progressHandler;
	/** 交易会话仓库（application、pingan下的页面使用） */
	private final DataStore dataStore = new DataStore();
	/** 用户运行数据（自选股、搜索历史、用户设置） */
	private final RuntimeConfig userDataStore = new RuntimeConfig();
	/** 当前连接的交易站点名及行情站点名，连接站点时设置 */
	public static String macsSiteName;
	public static String macsSiteNameBackup;
	/** 服务器时间（首页显示） */
	private String sysTime;
	/** 持仓合计盈亏（交易首页显示） */
	private String sumProfitLoss;
	/** 启动时的准备步骤：权限（功能配置）、登录、行情初始数据、首页配置下载 */
	private boolean permissionReady, loginReady, dataReady, homeDownloadPassed;

	@Override
	public void onCreate() {
		// Set before super.onCreate, so any code that calls getInstance2 during the parent's
		// onCreate or the setup below gets this object instead of null.
		instance = this;
		super.onCreate();
		dataManager = new CacheManager();
		AppInitializer.init(this);
		configManager = new ConfigManager();
		stateManager = new StateManager();
		appConfig = new SessionManager();
		// This must run after configManager is assigned, because the upgrade goes through
		// getInstance2().getConfigManager(); moved earlier, it would reach a null manager.
		if (ScreenUtil.needUpgrade()) {
			PASApplication.getInstance2().getConfigManager().upgrade();
			LogUtil.info("PAZQ", "版本升级，升级配置文件！");
		}
		initIm();
	}

	public static PASApplication getInstance2() {
		return instance;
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
	private final com.wellebex.winner.pazq.service.AppService appService = new com.wellebex.winner.pazq.service.AppService();

	/** 首页与应用常驻服务的连接 */
	public com.wellebex.winner.pazq.service.AppService getAppService() {
		return appService;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public DataStore getDataStore() {
		return dataStore;
	}

	public RuntimeConfig getUserDataStore() {
		return userDataStore;
	}

	/**
	 * 交易菜单配置（老版交易界面的菜单、页面标题）
	 */
	public com.wellebex.winner.pazq.config.menu.TradeMenuConfig getStockDataManager() {
		return com.wellebex.winner.pazq.config.menu.TradeMenuConfig.getInstance();
	}

	public StateManager getStateManager() {
		return stateManager;
	}

	public SessionManager getAppConfig() {
		return this.appConfig;
	}

	public Handler getProgressHandler() {
		return progressHandler;
	}

	public void setProgressHandler(Handler progressHandler) {
		this.progressHandler = progressHandler;
	}

	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	public String getSumProfitLoss() {
		return sumProfitLoss;
	}

	public void setSumProfitLoss(String sumProfitLoss) {
		this.sumProfitLoss = sumProfitLoss;
	}

	/** 合计盈亏颜色（颜色资源id），由算出合计盈亏的页面设置；0 时按合计盈亏的正负取色 */
	private int sumProfitLossColorId;

	public void setSumProfitLossColorId(int colorId) {
		this.sumProfitLossColorId = colorId;
	}

	/**
	 * 合计盈亏的颜色：盈利红、亏损绿、无盈亏或无数据黑.
	 */
	public int getSumProfitLossColorId() {
		// A nonzero resource id set by a page takes precedence over the sign-based choice; calling
		// setSumProfitLossColorId(0) restores that choice.
		if (sumProfitLossColorId != 0) {
			return sumProfitLossColorId;
		}
		// The stored total is parsed as a number: for example "12.5" gives red, "-3" gives green
		// and "0" gives black.
		double v = com.wellebex.winner.pazq.util.StringUtils.toDouble(sumProfitLoss);
		if (v > 0) {
			return com.wellebex.winner.pazq.R.color.red;
		} else if (v < 0) {
			return com.wellebex.winner.pazq.R.color.green;
		}
		return com.wellebex.winner.pazq.R.color.black;
	}

	public synchronized void markPermissionReady() {
		permissionReady = true;
	}

	public synchronized boolean isPermissionReady() {
		return permissionReady;
	}

	public synchronized void markLoginReady() {
		loginReady = true;
	}

	public synchronized void markDataReady() {
		dataReady = true;
	}

	public synchronized boolean isDataReadyFlag() {
		return dataReady;
	}

	public synchronized void setHomeDownloadPassed(boolean passed) {
		homeDownloadPassed = passed;
	}

	/**
	 * 不再等待的步骤（如离线、超时）全部视为完成.
	 */
	public synchronized void setAllReady() {
		permissionReady = loginReady = dataReady = homeDownloadPassed = true;
	}

	public synchronized void resetReadyFlags() {
		permissionReady = loginReady = dataReady = homeDownloadPassed = false;
	}

	public synchronized boolean isAllReady() {
		// All four steps must be marked. loginReady and homeDownloadPassed have no getter of their
		// own, so this is the only place they are read.
		return permissionReady && loginReady && dataReady && homeDownloadPassed;
	}

	/** 启动页是否仍在等待服务端配置（300）；收到后关闭 */
	private boolean splashEnabled = true;

	public synchronized boolean isSplashEnabled() {
		return splashEnabled;
	}

	public synchronized void disableSplash() {
		splashEnabled = false;
	}

	/** 已登记的 handler 及替它收应答的监听 */
	private final java.util.Map<Handler, com.wellebex.sdk.net.client.listener.NetEventListener> netHandlers =
			new java.util.HashMap<Handler, com.wellebex.sdk.net.client.listener.NetEventListener>();

	/**
	 * 网络客户端收到的每个应答（含服务端主动下发的）也以 Message.obj 交给 handler；同一 handler 只登记一次.
	 */
	public synchronized void registerHandler(final Handler handler) {
		// Null handlers and handlers already registered are ignored, so each handler gets one
		// listener and receives each event once.
		if (handler == null || netHandlers.containsKey(handler)) {
			return;
		}
		com.wellebex.sdk.net.client.listener.NetEventListener l = new com.wellebex.sdk.net.client.listener.NetEventListener() {
			public void onNetEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
				// Each event arrives with what set to 0 and the NetworkEvent as obj, so a handler
				// that also gets other messages must tell them apart by the type of obj.
				handler.sendMessage(handler.obtainMessage(0, event));
			}
		};
		netHandlers.put(handler, l);
		com.wellebex.winner.pazq.request.RequestSender.addListener(l);
	}

	/**
	 * 请求行情初始化数据（5006），应答交给 handler.
	 */
	public int requestMarketData(Handler handler) {
		com.wellebex.sdk.net.protocol.packet.quote.QuoteSimpleInitPacket p =
				new com.wellebex.sdk.net.protocol.packet.quote.QuoteSimpleInitPacket();
		// Sends an empty market_type with init_flag "1". The int that RequestSender.send returns
		// is passed back unchanged.
		p.setInfoByParam("market_type", "");
		p.setInfoByParam("init_flag", "1");
		return com.wellebex.winner.pazq.request.RequestSender.send(p, handler);
	}

	/**
	 * 立即退出：关闭全部界面.
	 */
	public void exitApp() {
		android.app.Activity top;
		// Takes the top activity until StateManager reports none. Removing an activity before
		// finishing it keeps the loop from getting the same one again.
		while ((top = stateManager.getTopActivity()) != null) {
			stateManager.removeActivity(top);
			top.finish();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android calls onTerminate only in emulated processes, so on real devices this shutdown
		// does not run from here.
		NetworkManager2.shutdown();
	}

	private void initIm() {
		// The pro and beta channels use the PRD IM configuration, and any other channel uses STG2.
		// channel must not be null, or equals throws.
		if (AppCacheConfig.channel.equals("pro")
				|| AppCacheConfig.channel.equals("beta")) {
			PAIMKitInfo.initPAIMKit(this, com.pingan.core.im.ConfigEnum.PRD);
		} else {
			PAIMKitInfo.initPAIMKit(this, ConfigEnum.STG2);
		}
		// The IM kit is initialised in every process that creates the application, but the image
		// fetcher and the file helper only in the main process.
		if (isMainProcess()) {
			PAImageFetcher.init(this);
			FileUtils2.init(this);
		}
	}

	public boolean isMainProcess() {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Finds this process's entry by pid and counts it as the main process only when its name
		// equals the package name. A process named like "package:suffix", or one with no matching
		// entry, gives false.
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
