/*
 * Reads the site settings to give the default site and to tell whether the site lists changed, and
 * clears the saved site choice and the quote initialization data. The single instance snapshots
 * the three site lists when it is first created. isSiteUpdated compares against that snapshot, so
 * the baseline is the moment getInstance first runs.
 */
package com.wellebex.winner.pazq.util;

import android.content.Context;
import android.text.TextUtils;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.request.SiteSettings;

/**
 * 站点与保存的运行数据：默认站点（站点配置中的 site_current 的第一个），站点列表在本次运行中是否已更新，
 * 以及清除保存的站点选择和行情初始化数据（下次启动重新取得）.
 */
public class DataCleaner {

	private static final String[] SITE_LISTS = { "site_cm", "site_ct", "site_un" };

	private static DataCleaner instance;

	/** 启动时的站点列表，用于判断之后是否更新过 */
	private final String[] startLists = new String[SITE_LISTS.length];

	public static synchronized DataCleaner getInstance() {
		if (instance == null) {
			instance = new DataCleaner();
		}
		return instance;
	}

	private DataCleaner() {
		for (int i = 0; i < SITE_LISTS.length; i++) {
			startLists[i] = SiteSettings.get(context(), SITE_LISTS[i]);
		}
	}

	/** 默认站点："主机:端口"，没有配置时为null */
	public String getDefaultSite() {
		String sites = SiteSettings.get(context(), "site_current");
		if (TextUtils.isEmpty(sites)) {
			return null;
		}
		// Takes the first comma-separated entry with the spaces around it trimmed, so "a:80, b:81"
		// gives "a:80".
		return sites.split(",")[0].trim();
	}

	/** 站点列表在本次运行中是否已改变（改变后需重启才能换站点） */
	public boolean isSiteUpdated() {
		for (int i = 0; i < SITE_LISTS.length; i++) {
			String now = SiteSettings.get(context(), SITE_LISTS[i]);
			// TextUtils.equals treats two nulls as equal, so a list that was missing at the start
			// and is still missing counts as unchanged.
			if (!TextUtils.equals(now, startLists[i])) {
				return true;
			}
		}
		return false;
	}

	/** 清除保存的站点选择和行情初始化数据 */
	public void clear() {
		PASApplication app = PASApplication.getInstance2();
		// The entries are overwritten with empty strings rather than removed; the quote entries go
		// through the config manager and the site through the user data store.
		app.getUserDataStore().putString("site_current", "");
		app.getConfigManager().setConfig("quote_init_data", "");
		app.getConfigManager().setConfig("quote_init_date", "");
	}

	private static Context context() {
		return PASApplication.getInstance2();
	}
}
