package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wellebex.winner.pazq.common.activity.ActivityRegistry;

/**
 * 按页面id打开页面。页面id登记在ActivityRegistry中；
 * "宿主id:n" 打开宿主页面并选中第n个标签（intent参数"index"）。
 * 打开的页面从intent参数"activity_id"取得自己的页面id。
 * 登记了所需登录状态（AccountUtil.registerLoginType）而当前未达到的页面，改为打开登录页面。
 */
public class PageNavigator {

    private static final String TAG = "PageNavigator";

    /**
     * 登录页面
     */
    private static final String LOGIN_ACTIVITY = "com.wellebex.winner.pazq.ui.account.activity.LoginActivity";

    /**
     * 网页界面
     */
    private static final String WEB_ACTIVITY = "com.wellebex.winner.pazq.ui.web.WebViewActivity";

    /**
     * 打开页面id对应的页面，不带参数
     */
    public static void openPage(Context context, String activityId) {
        openPage(context, activityId, null);
    }

    /**
     * 打开页面id对应的页面，intent可为null，其中的参数带给新页面
     */
    public static void openPage(Context context, String activityId, Intent intent) {
        if (context == null || activityId == null) {
            Log.w(TAG, "cannot open page " + activityId + " from " + context);
            return;
        }
        if (AccountUtil.needLogin(activityId)) {
            toLogin(context, null);
            return;
        }
        Intent target = intent == null ? new Intent() : intent;
        String pageId = activityId;
        int colon = activityId.indexOf(':');
        if (colon > 0) {
            // 标签页：打开宿主并选中标签，宿主已打开时回到宿主
            pageId = activityId.substring(0, colon);
            String tab = activityId.substring(colon + 1);
            int end = tab.indexOf(':');
            try {
                target.putExtra("index", Integer.parseInt(end < 0 ? tab : tab.substring(0, end)));
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad tab in page id " + activityId);
                return;
            }
            target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        Class<? extends Activity> cls = ActivityRegistry.getInstance().getActivityClass(pageId);
        if (cls == null) {
            Log.w(TAG, "page not registered: " + activityId);
            return;
        }
        target.setClass(context, cls);
        target.putExtra("activity_id", pageId);
        start(context, target);
    }

    /**
     * 在应用内的网页界面打开链接
     *
     * @param title 页面标题，为null时用网页自己的标题
     */
    public static void openUrl(Context context, String url, String title) {
        if (context == null || url == null) {
            Log.w(TAG, "cannot open url " + url + " from " + context);
            return;
        }
        if (AccountUtil.needLogin(url)) {
            toLogin(context, null);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, WEB_ACTIVITY);
        intent.putExtra("url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        start(context, intent);
    }

    /**
     * 打开登录页面，intent可为null
     */
    public static void toLogin(Context context, Intent intent) {
        if (context == null) {
            Log.w(TAG, "cannot open login without a context");
            return;
        }
        Intent target = intent == null ? new Intent() : intent;
        target.setClassName(context, LOGIN_ACTIVITY);
        start(context, target);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
