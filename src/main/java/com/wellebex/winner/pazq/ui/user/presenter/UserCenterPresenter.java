/*
 * Keeps the user-center entry configuration in the page cache as JSON and turns it into three
 * entry groups for the current login state. save stores the JSON. init parses the cached JSON into
 * config and then calls updateEntries, so it must run before the groups are meaningful. The groups
 * reflect the login state only at the time updateEntries last ran. The shared singleton holds
 * config and entryLists between calls until destroy drops them.
 */
package com.wellebex.winner.pazq.ui.user.presenter;

import android.content.Context;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.ui.user.bean.PersonCenterDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的入口配置：配置（json）存在缓存中；按登录状态取未登录、普通账户或两融账户的入口。
 * 入口分三组：0 增值服务（profitservices），1 业务办理（businesshandle），2 其他功能（othersfunction）。
 */
public class UserCenterPresenter {

    private static final String KEY_USER_CENTER = "user_center";

    /**
     * Single shared instance; the Context argument of getInstance is not used.
     */
    private static UserCenterPresenter instance;

    private PersonCenterDataBean config;
    /**
     * Holds exactly three slots after any updateEntries call, in the order profit, business,
     * others. Any slot may be null.
     */
    private final List<List<EntryBean>> entryLists = new ArrayList<List<EntryBean>>();

    private UserCenterPresenter() {
    }

    public static synchronized UserCenterPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new UserCenterPresenter();
        }
        return instance;
    }

    /**
     * 保存个人中心配置（json）
     */
    public void save(String json) {
        PASApplication.getInstance2().getDataManager().put(CacheManager.TYPE_PAGE, KEY_USER_CENTER, json);
    }

    /**
     * 读入缓存的配置并按当前登录状态整理入口
     */
    public void init() {
        String json = PASApplication.getInstance2().getDataManager().get(CacheManager.TYPE_PAGE, KEY_USER_CENTER);
        // A null config, whatever its cause, makes updateEntries leave all three groups null.
        config = BeanFormatter.parse(json, PersonCenterDataBean.class);
        updateEntries();
    }

    /**
     * 按当前登录状态重新整理三组入口
     */
    public void updateEntries() {
        List<EntryBean> profit = null;
        List<EntryBean> business = null;
        List<EntryBean> others = null;
        if (config != null) {
            // The logged-out check comes first, so isCreditAccount is consulted only for a
            // logged-in user.
            if (AccountUtil.getLoginState() == AccountUtil.LOGIN_NONE) {
                if (config.unloginitemslist != null) {
                    profit = config.unloginitemslist.profitservices;
                    business = config.unloginitemslist.businesshandle;
                    others = config.unloginitemslist.othersfunction;
                }
            } else if (AccountUtil.isCreditAccount()) {
                // Margin accounts get no business group, so that slot stays null even when the
                // config has one.
                if (config.marginitemslist != null) {
                    profit = config.marginitemslist.profitservices;
                    others = config.marginitemslist.othersfunction;
                }
            } else if (config.loginitemslist != null) {
                profit = config.loginitemslist.profitservices;
                business = config.loginitemslist.businesshandle;
                others = config.loginitemslist.othersfunction;
            }
        }
        // The list is refilled in place, so callers still holding the reference returned by
        // getEntryLists see the new groups.
        entryLists.clear();
        entryLists.add(profit);
        entryLists.add(business);
        entryLists.add(others);
    }

    /**
     * 三组入口（某组没有时为null）
     */
    public List<List<EntryBean>> getEntryLists() {
        // After destroy the list is empty, so this call rebuilds it from a null config and returns
        // three null groups until init runs again.
        if (entryLists.isEmpty()) {
            updateEntries();
        }
        return entryLists;
    }

    /**
     * 要显示的入口；没有标题的入口不显示，返回null
     */
    public EntryBean resolveEntry(EntryBean entry) {
        if (entry == null || entry.title == null || entry.title.length() == 0) {
            return null;
        }
        return entry;
    }

    /**
     * 个人中心关闭：放下读入的配置
     */
    public void destroy() {
        config = null;
        entryLists.clear();
    }
}
