/*
 * A WebView with JavaScript and DOM storage turned on. Its own WebViewClient and WebChromeClient
 * forward page events to a replaceable PageLoadListener. When a statistics id is set, loadUrl
 * counts each URL it opens that is not a javascript: call. The static appendLookFace sets or
 * replaces the skin parameter in a URL.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 行情里的网页（个股资料F10等）：打开JavaScript，把页面事件交给PageLoadListener，
 * 设置了统计id时每次打开页面记一次统计。
 */
public class MyWebVeiw extends WebView {

    /**
     * 页面加载的回调，各方法默认不做事
     */
    public static class PageLoadListener {
        /**
         * Returning false lets the WebView load the URL itself; a subclass returns true to handle
         * the URL on its own.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        public void onProgressChanged(WebView view, int progress) {
        }

        public void onReceivedTitle(WebView view, String title) {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    /**
     * Never null: it starts as a do-nothing listener, and setWebViewLoadListener swaps null for a
     * new one, so the clients forward without null checks.
     */
    private PageLoadListener listener = new PageLoadListener();
    private int statisticsCountId = -1;

    public MyWebVeiw(Context context) {
        this(context, null);
    }

    public MyWebVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Both clients read the listener field each time an event arrives, so a later
        // setWebViewLoadListener takes effect without reinstalling them.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(view, title);
            }
        });
    }

    public void setWebViewLoadListener(PageLoadListener listener) {
        this.listener = listener == null ? new PageLoadListener() : listener;
    }

    /** 统计id，-1为不统计 */
    public void setStatisticsCountId(int id) {
        statisticsCountId = id;
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs run script in the current page instead of opening one, so they are not
        // counted; -1 turns counting off.
        if (statisticsCountId != -1 && url != null && !url.startsWith("javascript:")) {
            DebugLog.countEvent(url, statisticsCountId);
        }
        super.loadUrl(url);
    }

    /**
     * 在链接上加上皮肤参数：白色为"lookface=1"，黑色为"lookface=0"；已有该参数时替换
     */
    public static String appendLookFace(String url, LookFace face) {
        // Null in, null out.
        if (url == null) {
            return null;
        }
        String value = "lookface=" + (face == LookFace.WHITE ? "1" : "0");
        // Replaces an existing value up to the next '&': "a.html?lookface=0&x=1" with WHITE gives
        // at=7 and end=17, so the result is "a.html?lookface=1&x=1". Every face other than WHITE,
        // including null, gives 0.
        int at = url.indexOf("lookface=");
        if (at >= 0) {
            int end = url.indexOf('&', at);
            return url.substring(0, at) + value + (end < 0 ? "" : url.substring(end));
        }
        // With no such parameter, "?" starts a query if the URL has none, otherwise "&" is used:
        // "a.html" with BLACK gives "a.html?lookface=0".
        return url + (url.indexOf('?') < 0 ? "?" : "&") + value;
    }
}
