/*
 * Opens a plugin when a tile is tapped or when the host asks for one by plugin id. A lookup by id
 * finds a PluginInfo in the tile data, then in the personal-centre and host-app lists, and passes
 * it to the same open path a tap uses. That path first checks the login rule: if login is needed
 * and nobody is logged in, it parks a one-shot callback on LoginManager and asks the host to log
 * in, and the plugin opens when that callback fires. Opening records the current plugin and an
 * analytics event, then sends the URL either to the in-app web page or to the host listener.
 */
package com.pingan.anydoor.module.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.utils.AnydoorConstants;
import com.pingan.anydoor.hybrid.activity.CacheableWebViewActivity;
import com.pingan.anydoor.module.login.LoginManager;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.plugin.model.PluginConstant;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点击磁贴打开插件：要求登录（needLogin 为 "Y"）而未登录时先请宿主登录，登录后再打开。
 * 网页地址（http/https）在插件页中打开；其他地址（宿主的页面号等）交给宿主的
 * OnCallAppFunctionListener，参数为 {"adrUrl": 地址}。
 */
public class PluginManager3 {

    private static final String TAG = "PluginManager3";

    /**
     * Holder class: the instance is created when getInstance first touches this class.
     */
    static class SingletonHolder {
        static final PluginManager3 INSTANCE = new PluginManager3();
    }

    /** 所有磁贴共用的点击处理，磁贴的 tag 为其 PluginInfo */
    public final View.OnClickListener itemClickProxy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Taps on views whose tag is not a PluginInfo are ignored.
            if (tag instanceof PluginInfo) {
                openPlugin(v.getContext(), (PluginInfo) tag);
            }
        }
    };

    public static PluginManager3 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 宿主按插件号打开插件（磁贴栏、个人中心或宿主的插件）；没有这个插件时返回 false
     */
    public boolean openPlugin(Context context, String pluginUid, String interfaceEntrance) {
        PluginInfo info = null;
        PluginData data = PluginManager2.getInstance().getPluginData();
        // With no tile data or an empty id, the tile lookup is skipped and info stays null.
        if (data != null && !TextUtils.isEmpty(pluginUid)) {
            info = data.getPluginInfoById(pluginUid);
        }
        // Copied into a new list so that adding the host-app plugins does not change the list
        // PluginDataManager returned.
        List<PluginInfo> others = new ArrayList<PluginInfo>(PluginDataManager.getInstance().getPCenterPlugins());
        others.addAll(PluginManager2.getInstance().getPluginListForHostApp());
        // The info == null test ends the loop at the first match, so the personal-centre list wins
        // over the host-app list. Ids are compared ignoring case, and entries with a null id are
        // skipped.
        for (int i = 0; info == null && i < others.size(); i++) {
            if (others.get(i).pluginUid != null && others.get(i).pluginUid.equalsIgnoreCase(pluginUid)) {
                info = others.get(i);
            }
        }
        if (info == null) {
            HFLogger.i(TAG, "no plugin " + pluginUid);
            return false;
        }
        openPlugin(context, info);
        return true;
    }

    public void openPlugin(final Context context, final PluginInfo info) {
        // needLogin is compared ignoring case, so "y" also requires login; any other value opens
        // the plugin right away.
        if ("Y".equalsIgnoreCase(info.needLogin) && LoginManager.getInstance().getLoginInfo() == null) {
            // LoginManager keeps only one pending callback, so a second tap before login replaces
            // the first. The plugin opens after the host reports the login.
            LoginManager.getInstance().loginCallback = new LoginManager.LoginCallback() {
                @Override
                public void onLogin(LoginInfo loginInfo) {
                    open(context, info);
                }
            };
            // When resetLogin reports false, the callback is cleared so that a later login does
            // not open this plugin.
            if (!LoginManager.getInstance().resetLogin()) {
                HFLogger.i(TAG, "宿主没有设置登录回调，不能打开 " + info.pluginUid);
                LoginManager.getInstance().loginCallback = null;
            }
            return;
        }
        open(context, info);
    }

    private void open(Context context, PluginInfo info) {
        // The current plugin and the analytics event are set before the URL check, so a plugin
        // with an empty URL is still recorded but nothing opens.
        PluginManager2.getInstance().setCurrentPluginInfo(info);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(PluginConstant.PLUGIN_ID, info.pluginUid);
        data.put(PluginConstant.PLUGIN_LOC, info.getLoc());
        DbCipher.TalkingDataHelper.setTalkingData(AnydoorConstants.LOG_PLUGIN_LIST, info.getTitle(), data);
        String url = info.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            CacheableWebViewActivity.start(context, url, info.getTitle());
            return;
        }
        PAAnydoor.OnCallAppFunctionListener listener = PAAnydoor.getInstance().getOnCallAppFunctionListener();
        if (listener == null) {
            HFLogger.i(TAG, "宿主没有设置 OnCallAppFunctionListener，不能打开 " + url);
            return;
        }
        // The host receives a JSON string such as {"adrUrl":"myPage"}. Exceptions from building
        // the JSON or from the listener are logged and not rethrown.
        try {
            JSONObject json = new JSONObject();
            json.put("adrUrl", url);
            listener.onCallAppFunction(json.toString());
        } catch (Exception e) {
            HFLogger.e(TAG, e);
        }
    }
}
