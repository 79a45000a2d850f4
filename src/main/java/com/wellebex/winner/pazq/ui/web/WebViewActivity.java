/*
 * Shows either an HTML string or a URL from the launching intent in a WebView, with a comment
 * input box for replies. onCreate sets up the window, configures the web view in initViews2 and
 * then calls loadIntent. onNewIntent reuses loadIntent so that a later intent replaces the page.
 * On each resume, a replyflag entry in the application's data manager decides whether the reply
 * box opens.
 */
package com.wellebex.winner.pazq.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.quotation.widget.CommentEditView;
import com.fenrenix.push.PushManager;

public class WebViewActivity extends PABaseActivity {


    protected String url;

    /**
     * html内容
     */
    protected String htmlData;
    protected String title;

    protected String defaultUrl = UrlConstants.WebUrls.DEFAULT_URL;

    protected WebView webView;
    public PATitleView titleView;
    private CommentEditView commentEditView;
    protected BaseWebViewClient webViewClient;
    protected WebSettings webSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        getWindow().setBackgroundDrawableResource(R.color.webview_bg);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleView = getTitleView();
        // Must come before loadIntent, which uses webView, webSettings and titleView.
        initViews2();

        loadIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Boolean s = PASApplication.getInstance2().getAppConfig().isLogin();
        String replyflag = PASApplication.getInstance2().getDataManager().get("replyflag");
        // The reply box opens only for a logged-in user whose replyflag is "1". A flag of "1" is
        // removed whether or not the user is logged in, so each setting of it is acted on by at
        // most one resume.
        if (s && replyflag != null) {
            if ("1".equals(replyflag)) {
                setReplyKeyBoard();
            }
        }
        if ("1".equals(replyflag)) {
            PASApplication.getInstance2().getDataManager().remove("replyflag");
        }
    }


    @Override
    public void setTitleView(PATitleView view) {

    }

    private void initViews2() {
        webView = (WebView) findViewById(R.id.webview);
        commentEditView = (CommentEditView) findViewById(R.id.comment_edit_view);

        // The expression starts with a String, so each '|' is appended as text rather than added
        // to the numbers. A 1080 by 1920 screen gives " deviceinfo/A1080|1920|" followed by the
        // density.
        String clientInfo = " deviceinfo/A" + ScreenUtil.getScreenWidth() + '|' + ScreenUtil.getScreenHeight() + '|' + ScreenUtil.getScreenDensity();
        String agent = webView.getSettings().getUserAgentString();
        webView.getSettings()
                .setUserAgentString(
                        agent + " Android AYLCAPP/" + AppCacheConfig.appVersion + "/" + PushManager.getPushId(this) + " scheme/anelicaiapp " + clientInfo);
        webView.getSettings().setDomStorageEnabled(true);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 is 8,388,608 bytes, and the cache lives in the app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        webViewClient = new BaseWebViewClient(this, webView, commentEditView);
        webView.setWebViewClient(webViewClient);
    }

    private void loadIntent(Intent intent) {
        url = intent.getStringExtra("url");
        htmlData = intent.getStringExtra("key_data");
        title = intent.getStringExtra("title");
        // Only a non-null title replaces the current one, so a new intent without a title keeps
        // the previous title.
        if (title != null) {
            titleView.setTitle(title, 0);
        }

        // Non-empty HTML takes priority over any url extra. It loads with a null base URL and no
        // loading indicator, and uses wide viewport and overview mode to fit the screen width.
        if (!TextUtils.isEmpty(htmlData)) {
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        } else {
            if (url == null) {
                url = defaultUrl;
            }
            if (url.contains("?")) {
                url += "&v=" + AppCacheConfig.appVersion;
            } else {
                url += "?v=" + AppCacheConfig.appVersion;
            }
            webView.loadUrl(url);
            LoadingUtil.showLoading(WebViewActivity.this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        loadIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webViewClient.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 键盘弹起
     */
    public void setReplyKeyBoard() {
        if (commentEditView != null) {
            commentEditView.setVisibility(View.VISIBLE);
            commentEditView.showKeyboard();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (commentEditView != null) {
            if (commentEditView.getVisibility() == View.VISIBLE) {
                commentEditView.hideKeyboard();
            }
        }
    }
}
