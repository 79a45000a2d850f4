/*
 * Static helpers for links tapped in web pages and for entering live rooms. Link handling sorts or
 * resolves a URL and opens it in a WebView, a dialog or the app's web screen. The room methods
 * build a String map and store it through UserilvbManager.saveRoomInfo, which notifies that
 * class's listeners.
 */
package com.android.dzhlibjar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.dzhlibjar.UserManager;
import com.android.dzhlibjar.tencent.control.UserilvbManager;
import com.android.dzhlibjar.ui.widget.DzhMyWebView;
import com.wellebex.winner.pazq.common.util.WebNavigator;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * 行情和直播网页里的链接跳转，以及进入直播间
 */
public class DzhLinkageJumpUtil {

    /** 链接类型：在当前网页里打开 */
    public static final String TYPE_SAME_PAGE = "2";
    /** 链接类型：交给应用的页面打开 */
    public static final String TYPE_APP = "0";

    /**
     * 整理网页里点的链接：返回 {类型, 链接, 是否网页("true"/"false")}。
     * http/https 链接在当前网页里打开（类型"2"），其它链接交给应用（类型"0"）；
     * 链接没有参数时接上defaultParams。
     */
    public static String[] manageUrl(String url, String defaultParams) {
        String u = url == null ? "" : url.trim();
        boolean html = u.startsWith("http://") || u.startsWith("https://");
        if (defaultParams != null && defaultParams.length() > 0 && u.indexOf('?') < 0) {
            u = u + "?" + defaultParams;
        }
        return new String[]{html ? TYPE_SAME_PAGE : TYPE_APP, u, String.valueOf(html)};
    }

    /** 在对话框里显示网页 */
    public static void showDialogBrowser(String url, Context context) {
        if (context == null || url == null) {
            return;
        }
        DzhMyWebView webView = new DzhMyWebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (360 * context.getResources().getDisplayMetrics().density)));
        webView.loadUrl(url);
        new AlertDialog.Builder(context).setView(webView).setPositiveButton("关闭", null).show();
    }

    /**
     * 打开网页里点的链接：相对链接按baseUrl补全；给了webView时在它里面打开，否则在应用的网页界面打开
     */
    public static void goNextUrl(Activity activity, WebView webView, String url, String baseUrl) {
        if (url == null) {
            return;
        }
        String full = url;
        if (!url.contains("://") && baseUrl != null && baseUrl.length() > 0) {
            try {
                full = URI.create(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/").resolve(url).toString();
            } catch (IllegalArgumentException e) {
                // If URI rejects the base or the link, the link is used as given.
                full = url;
            }
        }
        if (webView != null) {
            webView.loadUrl(full);
        } else if (activity != null) {
            // With neither a WebView nor an Activity, nothing is opened.
            WebNavigator.openUrl(activity, full);
        }
    }

    /**
     * 进入热门直播间：视频互动直播的引擎不在本应用里，进入房间即以只听声音的方式保存房间，
     * 主界面据此显示直播小浮窗
     */
    public static void EnterHotPlayRoom(Activity activity, int roomId, String ownerAccount, String roomImg, String pv,
                                        String tlsImId) {
        Map<String, String> room = new HashMap<String, String>();
        // roomId is stored as its decimal string; null arguments are stored as null values.
        room.put("RoomId", String.valueOf(roomId));
        room.put("OwnerAccount", ownerAccount);
        room.put("RoomImg", roomImg);
        room.put("PV", pv);
        room.put("TLSIMId", tlsImId);
        UserilvbManager.getInstance().saveRoomInfo(room);
    }

    /**
     * 我要直播：须先登录行情账号；登录后以自己的账号开一个房间
     */
    public static void startZhubo(Activity activity) {
        if (!UserManager.getInstance().isLogin()) {
            // When not logged in, only the login prompt is shown and no room is saved.
            UserilvbManager.getInstance().showLoginDialog(activity);
            return;
        }
        Map<String, String> room = new HashMap<String, String>();
        room.put("OwnerAccount", UserManager.getInstance().getUserName());
        UserilvbManager.getInstance().saveRoomInfo(room);
    }
}
