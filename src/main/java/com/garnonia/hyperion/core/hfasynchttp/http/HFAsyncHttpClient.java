/*
 * Sends an asynchronous GET or POST for a request identified by an integer handle and reports the
 * result through HFHttpCallback's static methods. Each call builds a fresh HFHttpClient with its
 * own timeout, plus an HFEngineHttpCallback that records the handle before the request is handed
 * over. When the request finishes, the callback starts a new thread. That thread passes the
 * response text, the stored handle and the handle supplied with the event to onSuccessCallback or
 * onFailCallback. Response headers are dropped on both paths.
 */
package com.garnonia.hyperion.core.hfasynchttp.http;

import com.garnonia.hyperion.core.hfengine.jni.HFHttpCallback;
import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.List;
import java.util.Map;

public class HFAsyncHttpClient {
    /**
     * Static, so one value is shared by every instance. Callbacks do not read it; each
     * HFEngineHttpCallback carries the handle of the request it was created for.
     */
    private static int callbackFunc;

    public void get(String url, int timeout, int pCallbackFunc) {
        HFLogger.d("HFAsyncHttpClient", "In HFAsyncHttpClient get" +
                " url: " + url + " pCallbackFunc: " + pCallbackFunc);
        HFEngineHttpCallback httpCallback = new HFEngineHttpCallback();
        // Only a non-null, non-empty url is sent; for any other url only the exit log line is
        // written and no HFHttpCallback method is ever invoked for that handle.
        if (httpCallback != null && url != null && (url == null || !url.equals(""))) {
            HFLogger.d("HFAsyncHttpClient", "In HFAsyncHttpClient " +
                    "AsyncHttpClient" + " url: " + url + " pCallbackFunc: " + pCallbackFunc);
            // A new HFHttpClient per call gives each request its own OkHttpClient and thread pool,
            // so the timeout set next affects only this request; values under 1000 ms become 10000
            // ms, e.g. 0 gives a 10-second limit.
            HFHttpClient client = new HFHttpClient();
            client.setTimeOut(timeout);
            callbackFunc = pCallbackFunc;
            // The handle must be on the callback before client.get starts the asynchronous task,
            // since the completion methods read it from this field.
            httpCallback.requestCallbackFunc = pCallbackFunc;
            // With null params, HFHttpClient.get builds an empty HFRequestParam tagged with the
            // current time in milliseconds.
            client.get(url, null, httpCallback);
            HFLogger.d("HFAsyncHttpClient", "Out HFAsyncHttpClient get" +
                    " url: " + url + " pCallbackFunc: " + pCallbackFunc);
        } else {
            HFLogger.d("HFAsyncHttpClient", "Exit HFAsyncHttpClient ");
        }
    }

    public void get(String url, HFRequestParam params, int timeout, int pCallbackFunc) {
        HFLogger.d("HFAsyncHttpClient", "In HFAsyncHttpClient get param" +
                " url: " + url + " pCallbackFunc: " + pCallbackFunc);
        HFEngineHttpCallback httpCallback = new HFEngineHttpCallback();
        if (httpCallback != null && url != null && (url == null || !url.equals(""))) {
            HFLogger.d("HFAsyncHttpClient", "In HFAsyncHttpClient " +
                    "AsyncHttpClient" + " url: " + url + " pCallbackFunc: " + pCallbackFunc);
            HFHttpClient client = new HFHttpClient();
            client.setTimeOut(timeout);
            callbackFunc = pCallbackFunc;
            httpCallback.requestCallbackFunc = pCallbackFunc;
            // The caller's params object is changed by this call: its type is set to GET and, when
            // it has no tag, a timestamp tag is added.
            client.get(url, params, httpCallback);
            HFLogger.d("HFAsyncHttpClient", "Out HFAsyncHttpClient get" +
                    " url: " + url + " pCallbackFunc: " + pCallbackFunc);
        } else {
            HFLogger.d("HFAsyncHttpClient", "Exit HFAsyncHttpClient ");
        }
    }

    public void post(String url, int timeout, int pCallbackFunc) {
        HFLogger.d("HFAsyncHttpClient", "In HFAsyncHttpClient post" +
                " url: " + url + " pCallbackFunc: " + pCallbackFunc);
        HFEngineHttpCallback httpCallback = new HFEngineHttpCallback();
        if (httpCallback != null && url != null && (url == null || !url.equals(""))) {
            HFLogger.d("HFAsyncHttpClient", "In HFAsyncHttpClient post" +
                    " AsyncHttpClient" + " url: " + url + " pCallbackFunc: " + pCallbackFunc);
            HFHttpClient client = new HFHttpClient();
            client.setTimeOut(timeout);
            httpCallback.requestCallbackFunc = pCallbackFunc;
            client.post(url, null, httpCallback);
            callbackFunc = pCallbackFunc;
            HFLogger.d("HFAsyncHttpClient", "Out HFAsyncHttpClient post" +
                    " url: " + url + " pCallbackFunc: " + pCallbackFunc);
        } else {
            HFLogger.d("HFAsyncHttpClient", "Exit HFAsyncHttpClient ");
        }
    }

    public void post(String url, HFRequestParam params, int timeout, int pCallbackFunc) {
        HFLogger.d("HFAsyncHttpClient", "In HFAsyncHttpClient post " +
                "RequestParams url: " + url + " pCallbackFunc: " + pCallbackFunc);
        HFEngineHttpCallback httpCallback = new HFEngineHttpCallback();
        if (httpCallback != null && url != null && (url == null || !url.equals(""))) {
            HFLogger.d("HFAsyncHttpClient", "In HFAsyncHttpClient post " +
                    "AsyncHttpClient" + " url: " + url + " pCallbackFunc: " + pCallbackFunc);
            HFHttpClient client = new HFHttpClient();
            client.setTimeOut(timeout);
            httpCallback.requestCallbackFunc = pCallbackFunc;
            // As with GET, a non-null params object has its type overwritten with POST and gets a
            // timestamp tag if it has none.
            client.post(url, params, httpCallback);
            callbackFunc = pCallbackFunc;
            HFLogger.d("HFAsyncHttpClient", "Out HFAsyncHttpClient post " +
                    "RequestParams url: " + url + " pCallbackFunc: " + pCallbackFunc);
        } else {
            HFLogger.d("HFAsyncHttpClient", "Exit HFAsyncHttpClient ");
        }
    }

    /**
     * Adapts HFBaseCallback's success and failure events to HFHttpCallback, running each forward
     * on a newly started thread so the thread delivering the event returns without waiting for it.
     */
    public static class HFEngineHttpCallback extends HFBaseCallback {
        /**
         * Handle given to the outer get or post, which writes this field directly; it stays 0 for
         * a callback built any other way.
         */
        private int requestCallbackFunc;

        @Override
        public void onSuccess(final String content, final Map<String, List<String>> headers, final int pCallbackFunc) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both handles are passed: pCallbackFunc as supplied with the event and
                    // requestCallbackFunc as stored when the request was issued.
                    HFHttpCallback.onSuccessCallback(pCallbackFunc, content, requestCallbackFunc);
                }
            }).start();
        }

        @Override
        public void onFail(final String content, final Map<String, List<String>> headers, final int pCallbackFunc) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // onFailCallback receives a new Throwable with no message or cause, so the
                    // failure detail reaches it only through content.
                    Throwable error = new Throwable();
                    HFHttpCallback.onFailCallback(pCallbackFunc, content, error, requestCallbackFunc);
                }
            }).start();
        }

    }

}
