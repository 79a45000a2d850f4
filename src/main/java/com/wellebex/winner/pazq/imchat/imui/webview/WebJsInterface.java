/*
 * Exposes closePage, setTitle and showToast to page JavaScript through @JavascriptInterface. These
 * calls arrive on a WebView background thread, so each method posts its work to the activity's UI
 * thread with runOnUiThread and returns at once.
 */
package com.wellebex.winner.pazq.imchat.imui.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;

/**
 * 网页可调用的本地接口（window.android）：关闭页面、设置标题、提示文字。
 */
public class WebJsInterface {
    private final CommonWebviewFragment fragment;
    private final Activity activity;

    public WebJsInterface(CommonWebviewFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @JavascriptInterface
    public void closePage() {
        // finish is posted rather than called directly so that it runs on the UI thread. The page
        // gets no result back.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Activities that are not a BaseActivity ignore the title request.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).setTitle(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void showToast(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
