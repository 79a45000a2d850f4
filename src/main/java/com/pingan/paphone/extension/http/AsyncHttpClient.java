package com.pingan.paphone.extension.http;

/**
 * The SDK's asynchronous HTTP client: the android-async-http library's.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
