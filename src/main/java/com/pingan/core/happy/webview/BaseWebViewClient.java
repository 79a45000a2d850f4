/*
 * Handles page events for BaseWebView: it hands loaded resource URLs to ModulesScaner when
 * configured to, replaces the page body on load errors, enables image loading after a page
 * finishes, and sends tel: links to the dialer.
 */
package com.pingan.core.happy.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.core.happy.ModulesScaner;
import com.pingan.core.happy.PAConfig;
import com.pingan.core.im.log.PALog;

public class BaseWebViewClient extends WebViewClient {
    private static final String TAG = BaseWebViewClient.class.getSimpleName();
    protected BaseWebView baseWebView;
    protected Context context;
    public BaseWebViewClient(Context context, BaseWebView baseWebView) {
        this.context=context;
        this.baseWebView=baseWebView;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

        // The literal-first comparison makes a missing config value count as false instead of
        // throwing.
        if ("true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))) {
            ModulesScaner.getInstance().onLoadResource(url);
        }
        PALog.i(TAG, "onLoadResource:" + url);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String data;
        data = "你好，没找到页面，ffffff！";
        String url = "javascript:document.body.innerHTML=\"" + data + "\"";

        // A single String argument selects the raw callJSDirectly overload, which posts through
        // the view's Handler.
        baseWebView.callJSDirectly(url);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        // Pairs with initWebView, which disables automatic image loading below API 19.
        if(!baseWebView.getSettings().getLoadsImagesAutomatically()){
            // 加载图片
            baseWebView.getSettings().setLoadsImagesAutomatically(true);
        }

    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_DIAL,uri);
            context.startActivity(intent);
            // Returning true stops the WebView from loading the tel: URL itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
