/*
 * Cancels, on an AsyncTask background thread, the OkHttp calls whose request tag equals the
 * parameter's tag, so the cancel never runs on the caller's thread.
 */
package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import android.os.AsyncTask;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.squareup.okhttp.OkHttpClient;

/**
 * 在后台线程取消带该参数标签的请求
 */
public class AsyncCancelTask extends AsyncTask<Void, Void, Void> {

    private final OkHttpClient okHttpClient;
    private final HFRequestParam requestParam;

    public AsyncCancelTask(OkHttpClient okHttpClient, HFRequestParam requestParam) {
        this.okHttpClient = okHttpClient;
        this.requestParam = requestParam;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A null tag is skipped; RequestBuilder tags each request from the same parameter, so only
        // tagged requests can be matched here.
        if (requestParam.getTag() != null) {
            okHttpClient.cancel(requestParam.getTag());
        }
        return null;
    }
}
