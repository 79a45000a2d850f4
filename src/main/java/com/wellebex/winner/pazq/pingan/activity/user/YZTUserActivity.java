/*
 * Shows a web page in a full-screen web view and watches its navigations for a login callback.
 * onWellebexCreate sets up the window, title and web view, loads the URL from the "yzturl" extra
 * with an app version parameter appended, then installs UrlInterceptClient. When the page
 * navigates to an "ane" URL with action "abillLoginInfo", that URL and the intent that launched
 * this activity are handed to an ActivityHolder. onNewIntent reloads the same web view with a new
 * URL and title.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.browser.HtmlActivity;
import com.wellebex.winner.pazq.pingan.share.IntentHandler;
import com.wellebex.winner.pazq.common.util.UrlParser;
import com.wellebex.winner.pazq.pingan.model.ActivityHolder;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class YZTUserActivity extends HtmlActivity {

    /**
     * The launching intent, passed to ActivityHolder when the login URL is intercepted.
     */
    private Intent launchIntent = null;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.html_activity);

        launchIntent = getIntent();
        getWindow().setBackgroundDrawableResource(R.drawable.htmlactivity_background);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleView = (PATitleView) findViewById(R.id.webview_title);
        titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titleView.setOnTitleClickListener(this);
        winnerApplication = (PASApplication) getApplication();

        webView = (WebView) findViewById(R.id.help_contents);

        webView.setWebViewClient(new HtmlWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        String useragent = webView.getSettings().getUserAgentString();
        // Appends the app marker and version to the web view's own user agent string.
        webView.getSettings().setUserAgentString(useragent+" Android AYLCAPP/"+AppCacheConfig.appVersion);

        webView.getSettings().setDomStorageEnabled(true);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);

        // Application cache capped at 8 MiB (8*1024*1024 bytes), stored in the app's cache
        // directory.
        settings.setAppCacheMaxSize(8*1024*1024);//8M

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // A non-null saved state means the activity is being recreated, so the intent is handed to
        // IntentHandler again.
        if (savedInstanceState != null){
            IntentHandler.getInstance().handleIntent(getIntent());
        }

        currentUrl = getIntent().getStringExtra("yzturl");
        title = getIntent().getStringExtra("yzttitle");
        if (title != null) titleView.setTitle(title, 0);

        // Falls back to defaultUrl when no "yzturl" extra is given.
        if (currentUrl == null) {
            currentUrl = defaultUrl;
        }
        // Appends the version as a query parameter, using & when the URL already has a query:
        // "page" becomes "page?v=" plus the version, and "page?a=1" becomes "page?a=1&v=" plus the
        // version.
        String version = "v="+AppCacheConfig.appVersion;
        if (currentUrl.contains("?")) {
            currentUrl += "&"+version;
        } else {
            currentUrl += "?"+version;
        }
        showProgressDialog();

        webView.loadUrl(currentUrl);
        // Replaces the HtmlWebViewClient set earlier, so later navigations pass through the
        // intercept check.
        webView.setWebViewClient(new UrlInterceptClient());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        title = intent.getStringExtra("yzttitle");
        titleView.setTitleVisible(true);
        titleView.setTitle(title, 0);

        // Unlike onCreate, the new URL gets no version parameter and a missing URL leaves the
        // current page loaded; launchIntent is not updated, so interception still uses the first
        // intent.
        currentUrl = intent.getStringExtra("yzturl");
        if (currentUrl != null) {
            webView.loadUrl(currentUrl);
        }
    }

    private class UrlInterceptClient extends HtmlWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String scheme = UrlParser.getScheme(url);
            if ("ane".equals(scheme)) {
                String action = UrlParser.getAction(url);
                if ("abillLoginInfo".equals(action)) {
                    ActivityHolder holder = new ActivityHolder(YZTUserActivity.this, launchIntent);
                    holder.handleUrl(url);
                }
            }
            // Every path returns the base client's decision, so catching the login URL does not by
            // itself stop or allow the load.
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
