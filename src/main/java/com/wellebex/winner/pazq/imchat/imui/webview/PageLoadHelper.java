/*
 * Links CommonWebviewFragment page events to JavaScript and the title bar. initPage injects a
 * platform marker into the page, loadPageInfo copies the page title into a BaseActivity, and
 * beforeShowMenu calls the page's hook only when the page defines it.
 */
package com.wellebex.winner.pazq.imchat.imui.webview;

import android.app.Activity;
import android.text.TextUtils;

import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;

/**
 * 网页加载完成后的处理：告诉页面它运行在聊天里（window.PAChat），标题栏显示页面标题；
 * 打开菜单前让页面准备分享内容（页面定义了 onShowShareMenu 时调用）。
 */
public class PageLoadHelper {

    public static void initPage(CommonWebviewFragment fragment) {
        fragment.executeJavascript("javascript:window.PAChat={platform:'android'};");
    }

    public static void loadPageInfo(CommonWebviewFragment fragment) {
        Activity activity = fragment.getActivity();
        // A missing WebView yields a null title, and a null or empty title leaves the current
        // title untouched.
        String title = fragment.webView == null ? null : fragment.webView.getTitle();
        if (activity instanceof BaseActivity && !TextUtils.isEmpty(title)) {
            ((BaseActivity) activity).setTitle(title);
        }
    }

    public static void beforeShowMenu(CommonWebviewFragment fragment) {
        if (fragment != null && fragment.webView != null) {
            fragment.executeJavascript("javascript:if(window.onShowShareMenu){window.onShowShareMenu();}");
        }
    }
}
