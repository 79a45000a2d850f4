/*
 * Creates a WebView with JavaScript enabled in onCreateView and loads the page from the fragment
 * arguments once the view exists; refresh reloads whatever page is currently shown.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page inside a screen: argument "nexturl" is the page; "post_data" (bytes), when given,
 * is posted to it.
 */
public class BrowserFragment extends BaseFragment {

    private WebView webView;

    public static BrowserFragment newInstance(Bundle args) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        load();
        return webView;
    }

    private void load() {
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("nexturl");
        // Nothing loads before onCreateView has made the view, or without a non-empty "nexturl".
        // Past this check args is non-null, because a null bundle gives a null url.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        byte[] post = args.getByteArray("post_data");
        // Post data turns the load into a POST of those bytes; without it the page is loaded with
        // a plain GET.
        if (post != null) {
            webView.postUrl(url, post);
        } else {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /** Loads the page again. */
    @Override
    public void refresh() {
        super.refresh();
        if (webView != null) {
            webView.reload();
        }
    }
}
