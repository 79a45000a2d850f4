/*
 * Runs one HTTP call built by RequestBuilder inside an AsyncTask. doInBackground executes it
 * synchronously and stores status, headers, body text or download path and a success flag in
 * fields; onPostExecute then hands them to the callback on the main thread. For a 2xx download
 * with a target file, the body is streamed to disk, and each chunk publishes written and total
 * byte counts that onProgressUpdate forwards to an HFProgressCallback. Any exception becomes
 * statusCode 0, with the exception message as content.
 */
package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import android.os.AsyncTask;

import com.garnonia.hyperion.core.hfasynchttp.http.HFBaseCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFProgressCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * 一个异步请求：在线程池中执行，结果在主线程交给回调（成功为 2xx），下载时把响应写入参数中的文件并报告进度。
 */
public class AsyncRequestTask<T extends HFBaseCallback> extends AsyncTask<Void, Long, Void> {

    private final String url;
    private final HFRequestParam requestParam;
    private final T callback;
    private final OkHttpClient okHttpClient;
    private final HFHttpClient owner;
    private final String cookie;

    /**
     * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work has finished.
     */
    private int statusCode;
    private Map<String, List<String>> headers;
    private String content;
    private boolean success;

    public AsyncRequestTask(String url, HFRequestParam requestParam, T callback, OkHttpClient okHttpClient,
                            HFHttpClient owner) {
        // Requests made through this constructor send no Cookie header.
        this(url, requestParam, callback, okHttpClient, owner, null);
    }

    public AsyncRequestTask(String url, HFRequestParam requestParam, T callback, OkHttpClient okHttpClient,
                            HFHttpClient owner, String cookie) {
        this.url = url;
        this.requestParam = requestParam;
        this.callback = callback;
        this.okHttpClient = okHttpClient;
        this.owner = owner;
        this.cookie = cookie;
    }

    public HFRequestParam getRequestParam() {
        return requestParam;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            Response response = okHttpClient.newCall(RequestBuilder.build(url, requestParam, cookie)).execute();
            statusCode = response.code();
            headers = response.headers().toMultimap();
            File target = requestParam.getDownloadFile();
            // Only a 2xx download with a target file is written to disk. A failed download falls
            // through to reading the body as text, so onFail receives the server's error body.
            if (requestParam.getType() == HFHttpClient.TYPE.DOWNLOD && target != null && response.isSuccessful()) {
                // May be -1 when the server sends no length; that value reaches onProgress
                // unchanged.
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                OutputStream out;
                // If the file cannot be opened, the response stream is closed before rethrowing,
                // so the outer catch records the failure after the body is released.
                try {
                    out = new FileOutputStream(target);
                } catch (Exception e) {
                    in.close();
                    throw e;
                }
                try {
                    byte[] buf = new byte[8192];
                    long written = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        written += n;
                        // Runs once per chunk of at most 8192 bytes; a 20000-byte body publishes
                        // 8192, 16384 and 20000.
                        publishProgress(written, total);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // On a download, content is the absolute file path, not the body.
                content = target.getAbsolutePath();
            } else {
                content = response.body().string();
            }
            success = response.isSuccessful();
        } catch (Exception e) {
            // Network and file errors both report status 0. String.valueOf turns a null message
            // into the text "null".
            statusCode = 0;
            content = String.valueOf(e.getMessage());
            success = false;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (callback instanceof HFProgressCallback) {
            ((HFProgressCallback) callback).onProgress(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // A cancelled task or a missing callback gets neither onSuccess nor onFail.
        if (callback == null || isCancelled()) {
            return;
        }
        if (success) {
            callback.onSuccess(content, headers, statusCode);
        } else {
            callback.onFail(content, headers, statusCode);
        }
    }
}
