/*
 * Keeps the module's on/off switch as a boolean preference, read as true while nothing is stored.
 * requestUpdate asks the switch service about the host's appId and stores the answer, which later
 * isToggle calls see; apply hides the current module view at once when the stored value is off.
 * The request sends whatever appId holds at that moment, so setAppId belongs before requestUpdate.
 */
package com.pingan.anydoor.common;

import android.content.Context;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.HttpClientHolder;
import com.pingan.anydoor.common.utils.PreferenceUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 任意门总开关：服务按宿主应用号回答是否开启（isOpen 请求，body.isOpen 为 "N" 时关闭），
 * 结果保存在偏好设置中，下次创建视图时生效；apply 让已关闭的开关立即生效（隐藏任意门视图）。
 * 没有取到过时为开启。
 */
public class AnydoorSettings {

    private static final String TAG = "AnydoorSettings";
    private static final String KEY_TOGGLE = "anydoorToggle";

    private static AnydoorSettings instance;

    private final Context context;
    private String appId;

    /**
     * Only the application context is kept, so the singleton holds on to no activity.
     */
    private AnydoorSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls get the same instance whatever they
     * pass.
     */
    public static synchronized AnydoorSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AnydoorSettings(context);
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isToggle() {
        return PreferenceUtils.getBoolean(context, KEY_TOGGLE, true);
    }

    /** 开关已关闭时隐藏当前的任意门视图 */
    public void apply() {
        if (!isToggle()) {
            PAAnydoor.getInstance().setAnyDoorVisible(false);
        }
    }

    public void requestUpdate() {
        String url = ADConfigManager.getInstance().getConfig(AnydoorConfigConstants.OnlineURL.URL_ANYDOOR_SWITCH_MAAM);
        // With no configured address for the switch request, nothing is sent and the stored value
        // stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HFRequestParam params = DbCipher.PluginUidDao.buildRequestParam(PAAnydoor.getInstance().getAnydoorInfo());
        params.addParams("appId", appId);
        params.addParams("switchName", AnydoorConfigConstants.OnlineURL.URL_ANYDOOR_SWITCH_XML_ANDROID);
        HttpClientHolder.getInstance().request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // Only an answer with code "0" changes the value. Within it a missing body, or
                    // any isOpen other than "N" in any case, stores true, so only an explicit "N"
                    // turns the module off; failures and parse errors keep the previous value.
                    if ("0".equals(json.optString("code"))) {
                        JSONObject body = json.optJSONObject("body");
                        boolean open = body == null || !"N".equalsIgnoreCase(body.optString("isOpen"));
                        PreferenceUtils.putBoolean(context, KEY_TOGGLE, open);
                    }
                } catch (Exception e) {
                    HFLogger.e(TAG, e);
                }
            }

            @Override
            public void onFailure(Throwable error, Map<String, List<String>> headers, String content) {
                HFLogger.i(TAG, "switch request failed: " + content);
            }
        });
    }
}
