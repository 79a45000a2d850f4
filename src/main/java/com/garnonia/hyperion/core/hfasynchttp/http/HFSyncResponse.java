/*
 * Plain holder with public fields; isSuccess combines the status code and the error.
 */
package com.garnonia.hyperion.core.hfasynchttp.http;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 同步请求的结果：状态码、响应头，以及文字内容或流（按请求时的 RESPONSE_TYPE）。
 * 网络错误时 statusCode 为 0，error 为原因。
 */
public class HFSyncResponse {

    public int statusCode;
    public Map<String, List<String>> headers;
    public String content;
    public InputStream stream;
    public Throwable error;

    public boolean isSuccess() {
        // Only a 2xx status with no error counts as success: a 304, or a network failure with
        // status 0, both give false.
        return error == null && statusCode >= 200 && statusCode < 300;
    }
}
