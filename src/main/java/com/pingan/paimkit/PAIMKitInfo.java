/*
 * Sets up the IM SDK when the app starts. It first loads the environment config, logging and HTTP.
 * Then, only inside the app's own process, it sets up app info, connection and token management
 * and creates the manager singletons. Log settings are read from config keys and copied into
 * static fields of PALog. The SDK version and the default environment come from the default
 * properties file, with fallbacks when that file or its keys are missing.
 */
package com.pingan.paimkit;

import android.content.Context;

import com.pingan.core.im.ConfigEnum;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.module.PropertiesUtil;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;
import com.pingan.paimkit.module.datasysnc.manager.DataSyncManager;

import java.util.Properties;

public class PAIMKitInfo {
	public static final String TAG = PAIMKitInfo.class.getSimpleName();
	public static final String PAIMKIT_NAME = "PAIMKIT";
	/**
	 * A compile-time constant, so isDebug always returns false.
	 */
	public static final boolean IS_DEBUG = false;

	public static boolean isDebug() {
		return IS_DEBUG;
	}

	/**
	 * 初始化IM SDK，务必放在应用程序调用第一方法中<br>
	 * 
	 * @param context
	 * @param configEnum
	 */
	public static void initPAIMKit(Context context, ConfigEnum configEnum) {

		// Must run before initLogConfig, which reads every log setting through PAConfig.getConfig.
		PAConfig.init(context, configEnum);
		PALog.initLog(context);
		// Runs after PALog.initLog and overwrites PALog's static settings with values from the
		// config.
		initLogConfig(context.getPackageName());
		HttpConnector.init(context);
		// Only the current app process, as Tools.isCurrentAppProcess judges it, gets connection,
		// token and manager setup; other processes stop after config, logging and HTTP.
		if (Tools.isCurrentAppProcess(context)) {
			initBySdk(context);
			// These calls are made only to create each singleton now; the returned instances are
			// discarded.
			PMChatBaseManager.getInstace();
			PMContactManager.getInstance();
			PMConversationManager.getInstance();
			DataSyncManager.getInstace();
		}
	}

	private static void initBySdk(Context context) {
		// 获取版本信息
		String versionName = PAIMKIT_NAME + "_" + getVersion(context);
		PALog.d(TAG, "initSdk versionName:" + versionName);
		// 设置应用信息
		ApplicationUtil.init(context, versionName);
		// 初始化连接管理
		PAConnectManager.getInstace().init(context);
		// 初始化token管理
		PATokenManager.init(context);
	}

	/**
	 * 读取build.version，没有时返回1.0.0
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {

		Properties properties = PropertiesUtil.getDefaultProperties(context);
		// The "1.0.0" fallback covers both a missing properties file and a file without the key.
		if (properties != null && properties.getProperty("build.version") != null) {
			return properties.getProperty("build.version");
		} else {
			return "1.0.0" ;
		}

	}

	public static ConfigEnum getDefalutConfig(Context context) {
		Properties properties = PropertiesUtil.getDefaultProperties(context);
		ConfigEnum config = ConfigEnum.STG2;
		if (properties != null && properties.getProperty("build.config") != null) {
			String env = properties.getProperty("build.config");
			// The value is upper-cased before matching, so "stg2" selects STG2; a value that names
			// no constant makes valueOf throw IllegalArgumentException.
			config = ConfigEnum.valueOf(env.toUpperCase());
		}
		return config;
	}
	private static void initLogConfig(String appPackageName) {
		// Any of these may be null; every check below calls equalsIgnoreCase on the constant or
		// tests for null first, so a missing key takes the else branch.
		String LOG_DEBUG = PAConfig.getConfig("LOG_DEBUG");
		String LOG_LEVEL = PAConfig.getConfig("LOG_LEVEL");
		String LOG_TAG = PAConfig.getConfig("LOG_TAG");
		String IS_SECURITY_LOG = PAConfig.getConfig("IS_SECURITY_LOG");
		String LOG_SAVE_LEVEL = PAConfig.getConfig("LOG_SAVE_LEVEL");
		String LOG_DIR = PAConfig.getConfig("LOG_DIR");
		String LOG_SAVE_MODE = PAConfig.getConfig("LOG_SAVE_MODE");
		String IS_LOG_POSITION = PAConfig.getConfig("IS_LOG_POSITION");
		
		if ("true".equalsIgnoreCase(LOG_DEBUG)) {
			PALog.IS_DEBUG = true;
		} else {
			PALog.IS_DEBUG = false;
		}

		// The letters v, d, i, w and e map to 1 through 5; any other value, including null, falls
		// back to 1.
		if ("v".equalsIgnoreCase(LOG_LEVEL)) {
			PALog.DEBUG_LEVEL = 1;
		} else if ("d".equalsIgnoreCase(LOG_LEVEL)) {
			PALog.DEBUG_LEVEL = 2;
		} else if ("i".equalsIgnoreCase(LOG_LEVEL)) {
			PALog.DEBUG_LEVEL = 3;
		} else if ("w".equalsIgnoreCase(LOG_LEVEL)) {
			PALog.DEBUG_LEVEL = 4;
		} else if ("e".equalsIgnoreCase(LOG_LEVEL)) {
			PALog.DEBUG_LEVEL = 5;
		} else {
			PALog.DEBUG_LEVEL = 1;
		}

		// A blank or whitespace-only tag is stored as null rather than as an empty string.
		if (LOG_TAG != null && !"".equalsIgnoreCase(LOG_TAG.trim())) {
			PALog.LOG_TAG = LOG_TAG;
		} else {
			PALog.LOG_TAG = null;
		}

		// The security-log flag also switches PAIMApi's packet-exception catching, so the two
		// settings always match.
		if ("true".equalsIgnoreCase(IS_SECURITY_LOG)) {
			PALog.IS_SECURITY_LOG = true;
			PAIMApi.setIS_CATCH_PROCESS_PACKET_EXCEPTION(true);
		} else {
			PALog.IS_SECURITY_LOG = false;
			PAIMApi.setIS_CATCH_PROCESS_PACKET_EXCEPTION(false);
		}

		// Same letter mapping as the display level, but an unknown or missing value gives 0 here
		// instead of 1.
		if ("v".equalsIgnoreCase(LOG_SAVE_LEVEL)) {
			PALog.setLogSaveLevel(1);
		} else if ("d".equalsIgnoreCase(LOG_SAVE_LEVEL)) {
			PALog.setLogSaveLevel(2);
		} else if ("i".equalsIgnoreCase(LOG_SAVE_LEVEL)) {
			PALog.setLogSaveLevel(3);
		} else if ("w".equalsIgnoreCase(LOG_SAVE_LEVEL)) {
			PALog.setLogSaveLevel(4);
		} else if ("e".equalsIgnoreCase(LOG_SAVE_LEVEL)) {
			PALog.setLogSaveLevel(5);
		} else {
			PALog.setLogSaveLevel(0);
		}

		if (LOG_DIR != null && !"".equalsIgnoreCase(LOG_DIR.trim())) {
			PALog.LOG_DIR = LOG_DIR;
		} else {
			// For example, package name "pkg" gives the directory "pkg_log".
			PALog.LOG_DIR = appPackageName + "_log";
		}
		// 2：按天保存，1：默认保存方式
		if (LOG_SAVE_MODE != null && "day".equalsIgnoreCase(LOG_SAVE_MODE.trim())) {
			PALog.SAVE_MODE = 2;
		} else {
			PALog.SAVE_MODE = 1;
		}
		if ("true".equalsIgnoreCase(IS_LOG_POSITION)) {
			PALog.IS_LOG_POSITION = true;
		} else {
			PALog.IS_LOG_POSITION = false;
		}
	}
}
