/*
 * Lazily created singleton that serves home-screen configuration from local sources. It provides a
 * built-in default configuration with empty lists and looks up a shortcut entry in the cached CMS
 * home configuration. It also keeps the home entry icons as a JSON string in the page cache, where
 * saveHomeIcons writes what getEntryList later reads back.
 */
package com.wellebex.winner.pazq.pingan.model;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.EntryBean;
import com.wellebex.winner.pazq.pingan.data.CMSManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的本地配置（老版首页）：网络配置取不到时用的默认首页配置，缓存的首页配置中的快捷入口，
 * 以及网络取到并存入缓存的首页入口图标.
 */
public class ConfigRepository {

	private static final String KEY_HOME_ICONS = "main_icons";
	/** 新闻默认刷新间隔（分钟） */
	private static final int DEFAULT_NEWS_REFRESH = 1;

	private static ConfigRepository instance;

	public static synchronized ConfigRepository getInstance() {
		if (instance == null) {
			instance = new ConfigRepository();
		}
		return instance;
	}

	/** 默认首页配置：没有快捷入口，只有默认的新闻刷新间隔 */
	public AppMainConfBean getHomeConfig() {
		// Every list and sub-object is created, so callers can iterate without null checks; only
		// the news refresh time is given a value.
		AppMainConfBean conf = new AppMainConfBean();
		conf.AppMainConf = new ArrayList<AppMainConfBean.AppMainConfig>();
		conf.news = new AppMainConfBean.News();
		conf.news.refreshTime = DEFAULT_NEWS_REFRESH;
		conf.hotNews = new ArrayList<AppMainConfBean.HotNews>();
		conf.Switch = new AppMainConfBean.SwitchEntity();
		return conf;
	}

	/** 缓存的首页配置中编号为id的快捷入口，没有时为null */
	public AppMainConfBean.AppMainConfig getLocalConfig(int id) {
		// The first entry whose id matches wins, and a missing cache or entry list gives null.
		AppMainConfBean cached = CMSManager.getHomeConfig(null, false);
		if (cached == null || cached.AppMainConf == null) {
			return null;
		}
		for (AppMainConfBean.AppMainConfig config : cached.AppMainConf) {
			if (config.id == id) {
				return config;
			}
		}
		return null;
	}

	/** 保存网络取到的首页入口图标 */
	public void saveHomeIcons(List<EntryBean> icons) {
		if (icons == null) {
			return;
		}
		// A null list is ignored, so an earlier saved list survives; an empty list is saved and
		// later reads back as empty.
		PASApplication.getInstance2().getDataManager().put(CacheManager.TYPE_PAGE, KEY_HOME_ICONS, JSON.toJSONString(icons));
	}

	/** 首页显示的入口：网络取到的图标，没有时为空 */
	public List<EntryBean> getEntryList() {
		String json = PASApplication.getInstance2().getDataManager().get(CacheManager.TYPE_PAGE, KEY_HOME_ICONS);
		if (json != null) {
			try {
				// A null parse result and a parse exception both fall back to a new empty list, so
				// callers never receive null.
				List<EntryBean> saved = JSON.parseArray(json, EntryBean.class);
				if (saved != null) {
					return saved;
				}
			} catch (RuntimeException e) {
				// 缓存损坏时没有入口
			}
		}
		return new ArrayList<EntryBean>();
	}

	/** 首页入口中固定在上方格子里的个数（EntryNewWidget 的前四个），这些不能添加或去掉 */
	public int getFixedItemCount() {
		// Fixed at four, whatever number of entries is saved.
		return 4;
	}
}
