/*
 * Bridge object whose annotated methods a WebView exposes to page script, using the WebView and
 * title view the caller sets. getUseruserInfoJson builds the user JSON from UserManager and can
 * also be called directly from app code.
 */
package com.android.dzhlibjar.ui.widget;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.dzhlibjar.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与应用之间的接口（网页里的"DzhAppJs"）：网页可以改标题、关闭页面、取当前用户；
 * 页面加载完时应用用 setUser(当前用户) 把登录信息交给网页。当前用户只给与应用打开的网址同源的网页。
 */
public class WebViewJsAndAndroid {

    private WebView webView;
    private View titleView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /** 网页改标题时写到这个控件（TextView）上 */
    public void setTitle(View titleView) {
        this.titleView = titleView;
    }

    /**
     * 当前用户的JSON：isLogin（1已登录、0未登录）、userName、nickName、token、userImg
     */
    public static String getUseruserInfoJson() {
        // Each null string becomes "", so a logged-out user still gets every key, for example
        // {"isLogin":0,"userName":"",...}.
        UserManager manager = UserManager.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("isLogin", manager.isLogin() ? 1 : 0);
            json.put("userName", nvl(manager.getUserName()));
            json.put("nickName", nvl(manager.getNickName()));
            json.put("token", nvl(manager.getToken()));
            json.put("userImg", nvl(manager.getUserImgUrl()));
        } catch (JSONException e) {
            // 只放字符串和整数，不会出错
        }
        return json.toString();
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Returns "{}" unless the WebView is a DzhMyWebView whose isShowingAppPage() is true; a
        // null or plain WebView also gets "{}".
        if (!(webView instanceof DzhMyWebView) || !((DzhMyWebView) webView).isShowingAppPage()) {
            return "{}";
        }
        return getUseruserInfoJson();
    }

    @JavascriptInterface
    public void setPageTitle(final String title) {
        if (titleView instanceof TextView) {
            // JavascriptInterface methods run on a WebView background thread, so the text change
            // is posted to the view's UI thread; a titleView that is not a TextView is ignored.
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    ((TextView) titleView).setText(title);
                }
            });
        }
    }

    @JavascriptInterface
    public void closePage() {
        if (webView != null && webView.getContext() instanceof Activity) {
            final Activity activity = (Activity) webView.getContext();
            // finish must run on the UI thread, and only a WebView created with an Activity
            // context has an Activity to close.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
