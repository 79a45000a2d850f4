/*
 * Keeps the operation-message JSON in memory, loaded from an encrypted preference at start-up and
 * replaced by a network request. initData reads and decrypts the stored copy. requestData fetches
 * from the configured URL and, on a successful reply, writes the encrypted body back to
 * preferences and swaps the in-memory value. Both writes and getMessages use the instance lock, so
 * a reader sees either the old string or the new one.
 */
package com.pingan.anydoor.module.pmsg;

import android.content.Context;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.AnydoorConfigConstants;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.HttpClientHolder;
import com.pingan.anydoor.common.utils.PreferenceUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 信息条上的运营消息（蓝点消息）：从服务取（getBlueOperationMsg），回答的 body 原文加密保存在
 * 模块偏好设置中，启动时先读本地的
 */
public class PushMessageManager {

    private static final String TAG = "PushMessageManager";
    private static final String KEY_MESSAGES = "blueOperationMsg";
    private static final PushMessageManager INSTANCE = new PushMessageManager();

    private String messages;

    public static PushMessageManager getInstance() {
        return INSTANCE;
    }

    /** 当前的运营消息（json），没有时为 null */
    public synchronized String getMessages() {
        return messages;
    }

    public void initData() {
        Context context = PAAnydoor.getInstance().getContext();
        // Decryption runs outside the lock. With no context, the field is set to null rather than
        // kept.
        String saved = context == null ? null : DbCipher.CryptoUtils.decrypt(PreferenceUtils.getString(context, KEY_MESSAGES, ""));
        synchronized (this) {
            messages = saved;
        }
    }

    public void requestData() {
        String url = ADConfigManager.getInstance().getConfig(AnydoorConfigConstants.OnlineURL.URL_BULE_OPERATE_MSG);
        // Without a configured URL, no request is made and the current messages stay as they are.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HFRequestParam params = DbCipher.PluginUidDao.buildRequestParam(PAAnydoor.getInstance().getAnydoorInfo());
        HttpClientHolder.getInstance().request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    JSONObject body = json.optJSONObject("body");
                    Context context = PAAnydoor.getInstance().getContext();
                    // A reply is kept only when it has code "0", a JSON object body and an
                    // available context. Any other reply leaves both the stored and the in-memory
                    // messages unchanged.
                    if ("0".equals(json.optString("code")) && body != null && context != null) {
                        // The body object is serialised again, so the stored text is the body's
                        // JSON form, not the whole response.
                        String list = body.toString();
                        // The preference is written before the in-memory swap, so the next
                        // initData loads the same text.
                        PreferenceUtils.putString(context, KEY_MESSAGES, DbCipher.CryptoUtils.encrypt(list));
                        synchronized (PushMessageManager.this) {
                            messages = list;
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON is logged and otherwise ignored.
                    HFLogger.e(TAG, e);
                }
            }

            @Override
            public void onFailure(Throwable error, Map<String, List<String>> headers, String content) {
                HFLogger.i(TAG, "operation message request failed: " + content);
            }
        });
    }
}
