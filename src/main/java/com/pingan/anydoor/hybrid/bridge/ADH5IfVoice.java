package com.pingan.anydoor.hybrid.bridge;

import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.AnydoorConfigConstants;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.HttpClientHolder;

import java.util.List;
import java.util.Map;

/**
 * H5 语音：取语音指令与插件的对应表（服务的 getVoiceCommandMapperList，回答原样交回页面）
 */
public class ADH5IfVoice {

    public static void getVoiceCommandMapperList(final HFJsCallbackParam param) {
        String url = ADConfigManager.getInstance().getConfig(AnydoorConfigConstants.OnlineURL.URL_VOICE_COMMAND);
        if (TextUtils.isEmpty(url)) {
            ADH5IfManager.postEventObject(param, 1002, "{\"error\":\"no service\"}");
            return;
        }
        HFRequestParam params = DbCipher.PluginUidDao.buildRequestParam(PAAnydoor.getInstance().getAnydoorInfo());
        HttpClientHolder.getInstance().request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String content) {
                ADH5IfManager.postEventObject(param, 1001, content);
            }

            @Override
            public void onFailure(Throwable error, Map<String, List<String>> headers, String content) {
                ADH5IfManager.postEventObject(param, 1002, "{\"error\":\"" + statusText(content) + "\"}");
            }
        });
    }

    private static String statusText(String content) {
        return content == null ? "" : content.replace("\"", "'");
    }
}
