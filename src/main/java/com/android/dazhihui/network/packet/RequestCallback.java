/*
 * Single no-argument hook that a request runs once it completes.
 */
package com.android.dazhihui.network.packet;

/**
 * 请求完成后的回调
 */
public interface RequestCallback {
    void onCallback();
}
