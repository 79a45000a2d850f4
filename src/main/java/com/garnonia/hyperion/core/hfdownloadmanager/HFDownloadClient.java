/*
 * Runs a blocking download through one shared HFHttpClient and maps its HFSyncResponse onto the
 * HFProgressCallback. The caller's thread waits for the whole transfer.
 */
package com.garnonia.hyperion.core.hfdownloadmanager;

import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFProgressCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfasynchttp.http.HFSyncResponse;

/**
 * 同步下载：在调用线程上把 url 下载到参数中的文件，返回前调用回调（成功时 content 为文件路径）。
 */
public class HFDownloadClient {

    private static final HFHttpClient CLIENT = new HFHttpClient();

    public static void download(String url, HFRequestParam param, HFProgressCallback callback) {
        HFSyncResponse response = CLIENT.syncDownload(url, param, HFHttpClient.RESPONSE_TYPE.STRING);
        // Without a callback the download still runs, and its outcome is dropped.
        if (callback == null) {
            return;
        }
        if (response != null && response.isSuccess()) {
            callback.onSuccess(response.content, response.headers, response.statusCode);
        } else {
            // Failure text is "empty url" for a null response, the exception message if there is
            // one, and otherwise the response content. Headers default to null and status to 0
            // when there is no response.
            String error = response == null ? "empty url"
                    : response.error != null ? String.valueOf(response.error.getMessage()) : response.content;
            callback.onFail(error, response == null ? null : response.headers, response == null ? 0 : response.statusCode);
        }
    }
}
