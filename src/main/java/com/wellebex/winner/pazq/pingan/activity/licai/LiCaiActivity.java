/*
 * Shows a web page in an HTML activity, starting from the LICAI_URL constant, and hands one custom
 * link type to the native login screen. The web view client intercepts ane-scheme links whose
 * action is showLogin and opens login with the page's referUrl under key_url, the same extra
 * onNewIntent reads to load a page. All other links go to the inherited client, and on destroy the
 * web view's cache and history are cleared.
 */
package com.wellebex.winner.pazq.pingan.activity.licai;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.wellebex.winner.pazq.application.hsactivity.browser.HtmlActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.common.util.UrlParser;
import com.wellebex.winner.pazq.common.util.PageNavigator;

public class LiCaiActivity extends HtmlActivity {
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {

        // Assigned before the superclass setup call, which itself comes before any use of
        // titleView or webView here.
        defaultUrl = AppConstants.UrlConstants.LICAI_URL;

        super.onWellebexCreate(savedInstanceState);

        titleView.setTitleVisible(true);

        webView.setWebViewClient(new SchemeWebViewClient());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // currentUrl is overwritten even when the extra is absent, leaving it null and the page
        // unchanged.
        currentUrl = intent.getStringExtra("key_url");
        if (currentUrl != null) {
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Passing true also removes disk-cached files, not only the in-memory cache.
            webView.clearCache(true);
            webView.clearHistory();
        }
        super.onDestroy();
    }

    private class SchemeWebViewClient extends HtmlWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ("ane".equals(UrlParser.getScheme(url))) {
                String action = UrlParser.getAction(url);

                String referUrl = UrlParser.getParam(url, "referUrl");

                if ("showLogin".equals(action)) {

                    Intent intent = new Intent();

                    intent.putExtra("next_activity_id", "8-93");
                    intent.putExtra("key_url", referUrl);
                    intent.putExtra("type", UrlParser.getParam(url, "type"));

                    intent.putExtra("from", "licai");

                    PageNavigator.toLogin(LiCaiActivity.this, intent);

                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
