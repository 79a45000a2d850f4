/*
 * Callbacks through which a download reports progress, each retry, and a final success or failure.
 */
package com.garnonia.hyperion.core.hfdownloadmanager;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 下载任务的回调，在下载线程上调用
 */
public interface HFDownloadListener {

    /**
     * HFDownloadTask passes null headers here.
     */
    void onSuccess(int statusCode, Map<String, List<String>> headersMap, File file);

    void onFailure(int statusCode, Map<String, List<String>> headersMap, Throwable throwable, File file);

    void onProgress(long bytesWritten, long totalSize);

    void onRetry(int retryNo);
}
