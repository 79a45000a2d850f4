package com.pingan.paphone.extension.http;

/**
 * The form parameters of an AsyncHttpClient request: the android-async-http library's.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
