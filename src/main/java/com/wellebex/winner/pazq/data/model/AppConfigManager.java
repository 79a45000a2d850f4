package com.wellebex.winner.pazq.data.model;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的本地配置：网络配置取不到时用的默认首页配置，以及首页入口图标（取到的图标存入缓存）
 */
public class AppConfigManager {

    private static final String KEY_MAIN_ICONS = "main_icons";

    /** 新闻默认刷新间隔（秒） */
    private static final int DEFAULT_NEWS_REFRESH = 60;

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
        AppMainConfBean conf = new AppMainConfBean();
        conf.AppMainConf = new ArrayList<AppMainConfBean.AppMainConfig>(defaultQuickEntries());
        conf.news = new AppMainConfBean.News();
        conf.news.refreshTime = DEFAULT_NEWS_REFRESH;
        conf.investmentArea = new ArrayList<AppMainConfBean.InvestmentArea>();
        conf.Switch = new AppMainConfBean.SwitchEntity();
        return conf;
    }

    /**
     * 默认快捷入口中编号为id的一个，没有时为null
     */
    public AppMainConfBean.AppMainConfig getConfig(int id) {
        for (AppMainConfBean.AppMainConfig config : defaultQuickEntries()) {
            if (config.id == id) {
                return config;
            }
        }
        return null;
    }

    private static List<AppMainConfBean.AppMainConfig> defaultQuickEntries() {
        List<AppMainConfBean.AppMainConfig> list = new ArrayList<AppMainConfBean.AppMainConfig>();
        list.add(new AppMainConfBean.AppMainConfig(1, "理财", "精选理财产品", R.mipmap.icon_entry_app_guide, 1,
                "1-1:3", "理财", "pahomepage", "quickentry_licai", 0));
        return list;
    }

    /**
     * 保存网络取到的首页入口图标
     */
    public void saveIcons(List<EntryBean> icons) {
        if (icons == null) {
            return;
        }
        PASApplication.getInstance2().getDataManager().put(CacheManager.TYPE_PAGE, KEY_MAIN_ICONS, JSON.toJSONString(icons));
    }

    /**
     * 首页显示的入口：保存的图标，没有时为默认入口
     */
    public List<EntryBean> getDisplayEntries() {
        String json = PASApplication.getInstance2().getDataManager().get(CacheManager.TYPE_PAGE, KEY_MAIN_ICONS);
        if (json != null) {
            try {
                List<EntryBean> saved = JSON.parseArray(json, EntryBean.class);
                if (saved != null && !saved.isEmpty()) {
                    return saved;
                }
            } catch (RuntimeException e) {
                // 缓存损坏时用默认入口
            }
        }
        return defaultEntries();
    }

    private static List<EntryBean> defaultEntries() {
        int icon = R.mipmap.icon_entry_app_guide;
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(new EntryBean(0, 1, "交易", icon, icon, "1-1:1", "买卖股票", 1, "pahomepage", "entry_trade"));
        list.add(new EntryBean(0, 2, "自选", icon, icon, "1-1:2", "我的自选股", 1, "pahomepage", "entry_mystock"));
        list.add(new EntryBean(0, 3, "理财", icon, icon, "1-1:3", "理财产品", 1, "pahomepage", "entry_licai"));
        list.add(new EntryBean(0, 4, "资讯", icon, icon, "9-1", "财经资讯", 1, "pahomepage", "entry_news"));
        return list;
    }
}
