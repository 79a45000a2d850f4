/*
 * Holds the business messages shown on tiles, keyed by plugin uid. refresh either clears them and
 * posts BusEvent(1, "ALL") when no user is logged in or no plugin list exists, or sends one
 * request per plugin whose hasMessage is "Y" and whose messageUrl is set. Each answer with code
 * "0" and a body is parsed into BizData, stored and announced with BusEvent(4, uid). Answers
 * arrive through callbacks, so the map is guarded by the instance lock and tiles can receive their
 * messages in any order.
 */
package com.pingan.anydoor.common.bizmsg;

import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.bizmsg.model.BizData;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.HttpClientHolder;
import com.pingan.anydoor.module.login.LoginManager;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.plugin.PluginManager2;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 磁贴的业务消息：登录后，对有消息的插件（hasMessage 为 "Y" 且有 messageUrl）向其 messageUrl 请求
 * 当前用户的业务消息（回答 body 为 BizData），收到后发 BusEvent(4, 插件号) 让磁贴刷新。
 * 未登录时清空，并发 BusEvent(1, "ALL") 让磁贴恢复自己的标题。
 */
public class BizMessageManager {

    private static final String TAG = "BizMessageManager";
    private static final BizMessageManager INSTANCE = new BizMessageManager();

    private final Map<String, BizData> messages = new HashMap<String, BizData>();

    public static BizMessageManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean containsMessage(String pluginUid) {
        return messages.containsKey(pluginUid);
    }

    public synchronized BizData getBizData(String pluginUid) {
        return messages.get(pluginUid);
    }

    /**
     * 按插件列表（为 null 时用当前列表）重新取业务消息
     */
    public void refresh(Object pluginData) {
        // Any argument that is not a PluginData, null included, falls back to the plugin manager's
        // current list.
        PluginData data = pluginData instanceof PluginData ? (PluginData) pluginData
                : PluginManager2.getInstance().getPluginData();
        LoginInfo login = LoginManager.getInstance().getLoginInfo();
        if (login == null || data == null || data.getData() == null) {
            synchronized (this) {
                messages.clear();
            }
            EventBus.getDefault().post(new BusEvent(1, "ALL"));
            return;
        }
        // Entries from earlier refreshes are not removed here: a plugin that no longer qualifies,
        // or whose request fails, keeps its old message until a refresh with no login clears the
        // map.
        for (PluginInfo info : data.getData()) {
            if ("Y".equalsIgnoreCase(info.hasMessage) && !TextUtils.isEmpty(info.messageUrl)) {
                request(info.pluginUid, info.messageUrl, login);
            }
        }
    }

    private void request(final String pluginUid, String url, LoginInfo login) {
        HFRequestParam params = DbCipher.PluginUidDao.buildRequestParam(PAAnydoor.getInstance().getAnydoorInfo());
        params.addParams("pluginUid", pluginUid);
        // The ticket is read when refresh runs, so each request asks for the user logged in at
        // that moment.
        params.addParams("ssoTicket", login.mamcSsoTicket);
        HttpClientHolder.getInstance().request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    JSONObject body = json.optJSONObject("body");
                    if ("0".equals(json.optString("code")) && body != null) {
                        BizData biz = HFJson.parse(body.toString(), BizData.class);
                        // The event is posted after the put, so a listener that calls getBizData
                        // for this uid finds the new data.
                        synchronized (BizMessageManager.this) {
                            messages.put(pluginUid, biz);
                        }
                        EventBus.getDefault().post(new BusEvent(4, pluginUid));
                    }
                } catch (Exception e) {
                    HFLogger.e(TAG, e);
                }
            }

            @Override
            public void onFailure(Throwable error, Map<String, List<String>> headers, String content) {
                HFLogger.i(TAG, "biz message of " + pluginUid + " failed: " + content);
            }
        });
    }
}
