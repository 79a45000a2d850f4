/*
 * Stand-in for com.fenrenix.push.richmedia.PushWebViewClient (push SDK, not in the sources),
 * written from MPushWebView: shows the page's loading dialog while a page loads.
 */
package com.fenrenix.push.richmedia;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PushWebViewClient extends WebViewClient {

    private final MPushWebView activity;

    PushWebViewClient(MPushWebView activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (activity.progressDialog != null && !activity.isFinishing()) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
