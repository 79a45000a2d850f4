/*
 * Gates actions on an app session. checkLogin runs the callback at once when a session exists.
 * Otherwise it opens the login page with the current page id so login can return there.
 * toLiveVideoBeans separately parses a JSON array text with fastjson into LiveVideoBean objects.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.callback.LoginCheckCallback;
import com.wellebex.winner.pazq.ui.user.bean.LiveVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要登录的操作：已登录（有用户会话）时直接执行，未登录时先去登录
 */
public class LoginChecker {

    /**
     * 已登录时执行 callback；未登录时打开登录页，登录后回到当前页面（activity_id）
     */
    public static void checkLogin(Activity activity, LoginCheckCallback callback) {
        if (PASApplication.getInstance2().getAppConfig().getSession() != null) {
            // The callback runs only on this branch; after login the user comes back through
            // next_activity_id, and nothing here calls the callback.
            callback.onLoginCheck();
        } else {
            Intent intent = new Intent();
            String current = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("activity_id");
            if (current != null) {
                intent.putExtra("next_activity_id", current);
            }
            PageNavigator.toLogin(activity, intent);
        }
    }

    /**
     * 直播间列表（应答里的 RoomList，json 数组文本）转为直播间；空或不是数组时为空列表
     */
    public static List<LiveVideoBean> toLiveVideoBeans(String roomList) {
        List<LiveVideoBean> beans = new ArrayList<LiveVideoBean>();
        // Text that does not start with '[' after trimming, such as a JSON object or blank text,
        // gives an empty list without any parse attempt.
        if (roomList == null || !roomList.trim().startsWith("[")) {
            return beans;
        }
        List<LiveVideoBean> parsed = JSON.parseArray(roomList, LiveVideoBean.class);
        // The caller always gets a new mutable list, even when parsing returns null.
        if (parsed != null) {
            beans.addAll(parsed);
        }
        return beans;
    }
}
