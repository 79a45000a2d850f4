/*
 * Runs the request RequestBuilder builds on the caller's thread and packs the outcome into an
 * HFSyncResponse instead of calling back. Depending on the request type and responseType, the
 * result carries the download path, the open body stream or the body text, together with the
 * status code and headers. When an exception occurs, statusCode is 0 and error holds the
 * exception.
 */
package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfasynchttp.http.HFSyncResponse;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 在调用线程上执行的请求。下载时响应写入参数中的文件，content 为文件路径。
 */
public class SyncRequestTask<T> {

    private final String url;
    private final HFRequestParam requestParam;
    private final OkHttpClient okHttpClient;
    private final HFHttpClient.RESPONSE_TYPE responseType;
    private final HFHttpClient owner;

    public SyncRequestTask(String url, HFRequestParam requestParam, OkHttpClient okHttpClient,
                           HFHttpClient.RESPONSE_TYPE responseType, HFHttpClient owner) {
        this.url = url;
        this.requestParam = requestParam;
        this.okHttpClient = okHttpClient;
        this.responseType = responseType;
        this.owner = owner;
    }

    public HFSyncResponse request() {
        HFSyncResponse result = new HFSyncResponse();
        try {
            // A null cookie is passed, so these requests carry no Cookie header.
            Response response = okHttpClient.newCall(RequestBuilder.build(url, requestParam, null)).execute();
            result.statusCode = response.code();
            result.headers = response.headers().toMultimap();
            File target = requestParam.getDownloadFile();
            // Same rule as the async task: only a 2xx download with a target file goes to disk,
            // and no progress is reported.
            if (requestParam.getType() == HFHttpClient.TYPE.DOWNLOD && target != null && response.isSuccessful()) {
                InputStream in = response.body().byteStream();
                OutputStream out;
                // Closes the body stream before rethrowing, so the catch below records the error
                // after the stream is released.
                try {
                    out = new FileOutputStream(target);
                } catch (Exception e) {
                    in.close();
                    throw e;
                }
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                result.content = target.getAbsolutePath();
            } else if (responseType == HFHttpClient.RESPONSE_TYPE.STREAM) {
                // The caller receives the live body stream and has to read and close it; content
                // stays unset.
                result.stream = response.body().byteStream();
            } else {
                // Non-2xx responses also land here with their body text. No success flag is set,
                // so callers tell outcomes apart by statusCode and error.
                result.content = response.body().string();
            }
        } catch (Exception e) {
            result.statusCode = 0;
            result.error = e;
        }
        return result;
    }
}
