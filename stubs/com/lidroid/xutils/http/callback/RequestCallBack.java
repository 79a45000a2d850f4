/*
 * Stand-in for com.lidroid.xutils.http.callback.RequestCallBack (the xUtils library, not served by
 * Maven Central), written from its callers: the outcome of a request, reported on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
