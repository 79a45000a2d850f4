/*
 * A WebViewClient for in-app pages. Ordinary web links load in the same WebView, and links with
 * the "ane" scheme go to getJsObject, which subclasses can override to handle more actions. The
 * loading dialog is dismissed when a page finishes or fails. The activity, WebView and optional
 * comment view are kept for subclasses, and onActivityResult is an empty hook for them to
 * override.
 */
package com.wellebex.winner.pazq.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.UrlParser;
import com.wellebex.winner.pazq.ui.quotation.widget.CommentEditView;

/**
 * 应用内网页的基础处理：网页链接在本页打开，"ane://" 操作链接交给应用处理，页面加载完关闭加载框
 */
public class BaseWebViewClient extends WebViewClient {

    private static final String TAG = "BaseWebViewClient";

    protected final Activity activity;
    protected final WebView webView;
    /**
     * 页面上的评论输入框，没有时为null
     */
    protected final CommentEditView commentEditView;

    public BaseWebViewClient(Activity activity, WebView webView, CommentEditView commentEditView) {
        this.activity = activity;
        this.webView = webView;
        this.commentEditView = commentEditView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the page itself. Every other link returns true, so
        // the WebView never tries to load it, whether it is handled or only logged.
        if (UrlParser.isWebUrl(url)) {
            return false;
        }
        if ("ane".equals(UrlParser.getScheme(url))) {
            getJsObject(url, null);
        } else {
            Log.w(TAG, "link not handled: " + url);
        }
        return true;
    }

    /**
     * 处理网页发来的操作链接
     *
     * @param source 发起的页面（如 "licai"），可为null
     */
    protected void getJsObject(String url, String source) {
        String action = UrlParser.getAction(url);
        if ("showLogin".equals(action)) {
            Intent intent = new Intent();
            // The source page name goes to the login screen as "from"; it is null when the link
            // came through shouldOverrideUrlLoading.
            intent.putExtra("from", source);
            PageNavigator.toLogin(activity, intent);
        } else {
            Log.w(TAG, "action not handled: " + url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The dialog is dismissed on both finish and error, so it does not stay up after a failed
        // load.
        LoadingUtil.dismiss();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LoadingUtil.dismiss();
    }

    /**
     * 所在页面收到的界面返回结果；网页没有等待结果的操作，不处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
