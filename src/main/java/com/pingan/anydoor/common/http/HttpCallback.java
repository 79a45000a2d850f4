/*
 * Receives one request's outcome: either the status, headers and body, or an error with headers
 * and content.
 */
package com.pingan.anydoor.common.http;

import java.util.List;
import java.util.Map;

/**
 * 模块请求的结果回调，在主线程调用。onFailure 的 content 为错误说明或服务器返回的内容。
 */
public interface HttpCallback {

    void onSuccess(int statusCode, Map<String, List<String>> headers, String content);

    void onFailure(Throwable error, Map<String, List<String>> headers, String content);
}
