/*
 * Web page screen for IM content that reuses WebViewActivity. It swaps in its own WebViewClient,
 * which sets the title bar from each loaded page's own title.
 */
package com.wellebex.winner.pazq.imchat;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.web.BaseWebViewClient;
import com.wellebex.winner.pazq.ui.web.WebViewActivity;

/**
 * IM网页界面,页面加载完成后用网页标题设置标题栏
 */
public class IMWebActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate so that it replaces whatever client the base activity installed
        // on webView.
        webView.setWebViewClient(new IMWebViewClient(this,webView));
    }

    private class IMWebViewClient extends BaseWebViewClient {

        public IMWebViewClient(Activity context, WebView webView) {
            super(context, webView, null);
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            // The base client's page-finished handling runs first, then the title bar takes the
            // document title WebView reports for the loaded page.
            super.onPageFinished(webview, url);
            // 用网页标题作为页面标题
            PATitleView titleView = IMWebActivity.this.titleView;
            titleView.setTitle(webview.getTitle(), 0);

        }
    }

}
