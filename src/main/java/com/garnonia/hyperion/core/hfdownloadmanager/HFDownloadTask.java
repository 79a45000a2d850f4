/*
 * Runnable that downloads one url, with one first attempt and up to maxRetries more. Each attempt
 * builds its own OkHttp client with the configured timeouts, streams the body into a .tmp sibling
 * of the destination while reporting progress, and then moves it over the destination. run turns
 * the attempts into listener calls: onRetry before each repeat, then onSuccess or onFailure at the
 * end. The setters are plain fields with no locking and take effect only if called before the task
 * runs.
 */
package com.garnonia.hyperion.core.hfdownloadmanager;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * 一个下载任务：把 url 下载到 destPath，失败时最多重试 maxRetries 次。
 * 先写入 destPath.tmp，完成后改名，半截文件不会留在目标位置。
 */
public class HFDownloadTask implements Runnable {

    private final String taskId;
    private final String url;
    private final String destPath;
    private final HFDownloadListener listener;
    private long timeout;
    private long connectTimeout;
    /**
     * Defaults to 0, which means a single attempt with no retries.
     */
    private int maxRetries;

    HFDownloadTask(String taskId, String url, String destPath, HFDownloadListener listener) {
        this.taskId = taskId;
        this.url = url;
        this.destPath = destPath;
        this.listener = listener;
    }

    public String getTaskId() {
        return taskId;
    }

    /** 读写超时（毫秒），0 为不设 */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public void run() {
        File dest = new File(destPath);
        Throwable lastError = null;
        int lastCode = 0;
        // attempt runs from 0 to maxRetries inclusive, so maxRetries 2 gives up to three requests,
        // with onRetry(1) and onRetry(2).
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            if (attempt > 0 && listener != null) {
                listener.onRetry(attempt);
            }
            try {
                lastCode = fetch(dest);
                // Only a 2xx code counts as success; fetch returns non-2xx codes instead of
                // throwing.
                if (lastCode >= 200 && lastCode < 300) {
                    if (listener != null) {
                        listener.onSuccess(lastCode, null, dest);
                    }
                    return;
                }
                // A non-2xx code is kept as an IOException, so onFailure always receives an error,
                // whichever way the attempt failed.
                lastError = new IOException("http " + lastCode);
            } catch (IOException e) {
                lastError = e;
            }
        }
        if (listener != null) {
            // lastError comes from the final attempt. lastCode is the last code any attempt
            // returned, or 0 if every attempt threw.
            listener.onFailure(lastCode, null, lastError, dest);
        }
    }

    private int fetch(File dest) throws IOException {
        OkHttpClient client = new OkHttpClient();
        // A zero or negative value leaves OkHttp's default timeout in place.
        if (timeout > 0) {
            client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        if (connectTimeout > 0) {
            client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            // An unsuccessful body is closed without writing anything, so the existing destination
            // is left untouched.
            response.body().close();
            return response.code();
        }
        File tmp = new File(destPath + ".tmp");
        File parent = tmp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // OkHttp gives -1 when the length is unknown, and that value is passed on as totalSize to
        // onProgress.
        long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        OutputStream out;
        // If the temp file cannot be opened, the response stream is closed before the exception is
        // rethrown.
        try {
            out = new FileOutputStream(tmp);
        } catch (IOException e) {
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
                if (listener != null) {
                    listener.onProgress(written, total);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        // An existing destination is deleted first because File.renameTo can fail onto an existing
        // file on some platforms. If the delete or the rename fails, this throws, and run counts
        // it as a failed attempt.
        if (dest.exists() && !dest.delete() || !tmp.renameTo(dest)) {
            throw new IOException("cannot move " + tmp + " to " + dest);
        }
        return response.code();
    }
}
