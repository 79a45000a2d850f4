/*
 * Serves home-page configuration from local sources. It builds a default conf when the network one
 * is missing, looks up shortcut entries in the conf cached by AppMainConfManager, and keeps the
 * entry icons as one JSON string in the data manager's page cache. saveIcons writes that string
 * and getDisplayEntries reads it back, so no entries appear until a save has happened.
 * getEntriesByIds builds on getDisplayEntries to return entries in a caller-given order.
 */
package com.wellebex.winner.pazq.data.model;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AppMainConfManager;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的本地配置：网络配置取不到时用的默认首页配置（只有默认的新闻刷新间隔），
 * 以及网络取到并存入缓存的首页入口图标
 */
public class AppConfigManager {

    /**
     * Cache key shared by saveIcons and getDisplayEntries; changing it leaves icons that are
     * already stored unreachable.
     */
    private static final String KEY_MAIN_ICONS = "main_icons";

    /** 新闻默认刷新间隔（秒） */
    private static final int DEFAULT_NEWS_REFRESH = 60;

    /**
     * Lazily created singleton; getInstance is synchronized so two threads cannot each create an
     * instance.
     */
    private static AppConfigManager instance;

    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    /**
     * 默认首页配置
     */
    public AppMainConfBean getMainConf() {
        // Each call builds a new bean whose lists and sub-objects are empty rather than null, so
        // callers can iterate without null checks; only news.refreshTime carries a value, 60.
        AppMainConfBean conf = new AppMainConfBean();
        conf.AppMainConf = new ArrayList<AppMainConfBean.AppMainConfig>();
        conf.news = new AppMainConfBean.News();
        conf.news.refreshTime = DEFAULT_NEWS_REFRESH;
        conf.investmentArea = new ArrayList<AppMainConfBean.InvestmentArea>();
        conf.Switch = new AppMainConfBean.SwitchEntity();
        return conf;
    }

    /**
     * 缓存的首页配置中编号为id的快捷入口，没有时为null
     */
    public AppMainConfBean.AppMainConfig getConfig(int id) {
        // Linear scan that returns the first entry with a matching id; a null cache or a null list
        // gives null.
        AppMainConfBean cached = AppMainConfManager.getMainConf(null, false);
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

    /**
     * 保存网络取到的首页入口图标
     */
    public void saveIcons(List<EntryBean> icons) {
        // A null list is ignored and the stored icons stay as they were; an empty list is still
        // saved and later reads back as no entries.
        if (icons == null) {
            return;
        }
        PASApplication.getInstance2().getDataManager().put(CacheManager.TYPE_PAGE, KEY_MAIN_ICONS, JSON.toJSONString(icons));
    }

    /**
     * 首页显示的入口：网络取到的图标，没有时为空
     */
    public List<EntryBean> getDisplayEntries() {
        String json = PASApplication.getInstance2().getDataManager().get(CacheManager.TYPE_PAGE, KEY_MAIN_ICONS);
        if (json != null) {
            // Malformed JSON throws inside fastjson; the catch sends that case, like a null parse
            // result, to the empty-list fallback below.
            try {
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

    /**
     * 首页入口格子开头固定（不能拖动、去掉）的个数
     */
    public int getFixedItemNumber() {
        return 4;
    }

    /**
     * 按ids的顺序取出配置的入口，配置里没有的id略过
     */
    public List<EntryBean> getEntriesByIds(List<Integer> ids) {
        // ids must not be null. For ids [5, 2] and stored entries with ids 2, 5 and 7, the result
        // is entry 5 then entry 2; null ids are skipped, and a repeated id adds the same entry
        // again.
        List<EntryBean> all = getDisplayEntries();
        List<EntryBean> result = new ArrayList<EntryBean>();
        for (Integer id : ids) {
            for (EntryBean entry : all) {
                if (id != null && entry.id == id) {
                    result.add(entry);
                    break;
                }
            }
        }
        return result;
    }
}
