/*
 * One shared instance wraps a single HFHttpClient whose timeout is set once in the constructor.
 * request posts the form and adapts each HFBaseCallback result to HttpCallback, reordering the
 * arguments.
 */
package com.pingan.anydoor.common.http;

import com.garnonia.hyperion.core.hfasynchttp.http.HFBaseCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 模块共用的 http 客户端：请求以表单 post 发给服务，超时 15 秒。
 */
public class HttpClientHolder {

    /**
     * Created eagerly when the class loads, so the timeout is in place before the first request.
     */
    private static final HttpClientHolder INSTANCE = new HttpClientHolder();

    private final HFHttpClient client = new HFHttpClient();

    private HttpClientHolder() {
        // 15 * 1000 = 15000 ms, applied to every request sent through this holder.
        client.setTimeOut(15 * 1000);
    }

    public static HttpClientHolder getInstance() {
        return INSTANCE;
    }

    public void request(String url, HFRequestParam params, final HttpCallback callback) {
        client.post(url, params, new HFBaseCallback() {
            @Override
            public void onSuccess(String content, Map<String, List<String>> headersMap, int statusCode) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onSuccess(statusCode, headersMap, content);
                }
            }

            @Override
            public void onFail(String content, Map<String, List<String>> headersMap, int statusCode) {
                if (callback != null) {
                    // The status is wrapped into the error message, for example "http 500", and
                    // the server content is passed on unchanged.
                    callback.onFailure(new IOException("http " + statusCode), headersMap, content);
                }
            }
        });
    }
}
