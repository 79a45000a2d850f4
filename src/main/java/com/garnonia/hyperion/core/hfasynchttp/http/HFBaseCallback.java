/*
 * Callers subclass this and receive the response body, headers and status through onSuccess or
 * onFail.
 */
package com.garnonia.hyperion.core.hfasynchttp.http;

import java.util.List;
import java.util.Map;

/**
 * 异步请求的结果回调，在主线程调用。statusCode 为 http 状态码，网络错误时为 0。
 */
public abstract class HFBaseCallback {

    public abstract void onSuccess(String content, Map<String, List<String>> headersMap, int statusCode);

    public abstract void onFail(String content, Map<String, List<String>> headersMap, int statusCode);
}
