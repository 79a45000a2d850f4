/*
 * Stand-in for com.lidroid.xutils.http.ResponseInfo (the xUtils library, not served by Maven
 * Central), written from its callers: the result of a finished request.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
