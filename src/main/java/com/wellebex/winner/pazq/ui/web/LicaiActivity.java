/*
 * Reuses the generic web view screen but starts from the Licai home URL, hides the back button and
 * intercepts one custom-scheme link. A later intent loads its url extra as given, without the
 * parent's title, HTML or version handling.
 */
package com.wellebex.winner.pazq.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.UrlParser;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class LicaiActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because the parent falls back to defaultUrl during onCreate
        // when there is no url extra.
        defaultUrl = UrlConstants.LicaiUrls.HOME_URL;
        super.onCreate(savedInstanceState);
        // Replaces the parent's client. The parent's webViewClient field still refers to the
        // earlier client, and onActivityResult forwards to that one.
        webView.setWebViewClient(new LicaiWebViewClient(this, webView));
    }

    @Override
    public void setTitleView(PATitleView view) {
        view.setBackVisible(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        url = intent.getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(defaultUrl);
        }
        LoadingUtil.showLoading(this);
    }

    private class LicaiWebViewClient extends BaseWebViewClient {

        public LicaiWebViewClient(Activity activity, WebView webView) {
            super(activity, webView, null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = UrlParser.getScheme(url);
            // An ane link whose action is showLogin is passed to getJsObject with the licai tag,
            // and returning true consumes the navigation. Every other URL goes to the base client.
            if ("ane".equals(scheme)) {
                String action = UrlParser.getAction(url);
                if ("showLogin".equals(action)) {
                    getJsObject(url, "licai");
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    @Override
    protected void onDestroy() {
        webView.clearCache(true);
        webView.clearHistory();
        super.onDestroy();
    }
}
