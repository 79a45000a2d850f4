/*
 * Stand-in for com.garnonia.hyperion.core.hfengine.jni.HFHttpCallback, the native entry points of
 * the Hyperion engine library (hfenginelib, not part of this build) that receive the results of
 * the requests the engine asked HFAsyncHttpClient to make, written from that caller. With no
 * native engine nothing waits for these results; they are written to the Android log.
 */
package com.garnonia.hyperion.core.hfengine.jni;

import android.util.Log;

public class HFHttpCallback {

    private static final String TAG = "HFHttpCallback";

    public static void onSuccessCallback(int statusCode, String content, int callbackFunc) {
        Log.d(TAG, "engine request " + callbackFunc + " succeeded (" + statusCode + ")");
    }

    public static void onFailCallback(int statusCode, String content, Throwable error, int callbackFunc) {
        Log.d(TAG, "engine request " + callbackFunc + " failed (" + statusCode + "): " + content);
    }
}
