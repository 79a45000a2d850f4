package com.pingan.paphone.extension.http;

/**
 * Answer of an AsyncHttpClient request, on the thread that sent it: the android-async-http
 * library's handler (onSuccess(status, text), onFailure(error, text)).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
