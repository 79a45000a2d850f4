/*
 * Immutable triple naming the calling page and the javascript functions to run on success and on
 * failure; HFHybridEvent picks one of the two by event code.
 */
package com.garnonia.hyperion.core.hfhybird;

/**
 * 一次 H5 调用 native 方法的回调信息：发起调用的页面（webViewId）和成功、失败时要执行的 js 函数名
 */
public class HFJsCallbackParam {

    private final String webViewId;
    private final String successCallback;
    private final String failCallback;

    public HFJsCallbackParam(String webViewId, String successCallback, String failCallback) {
        this.webViewId = webViewId;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }

    public String getWebViewId() {
        return webViewId;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }
}
