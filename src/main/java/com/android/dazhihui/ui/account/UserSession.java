/*
 * Singleton whose user name is read from the live library's UserManager on every call, with
 * nothing cached here.
 */
package com.android.dazhihui.ui.account;

import com.android.dzhlibjar.UserManager;

/**
 * 行情用户会话：行情协议里带的用户名，与直播库登录的用户相同
 */
public class UserSession {
    private static UserSession sInstance;

    private UserSession() {
    }

    public static synchronized UserSession getInstance() {
        if (sInstance == null) {
            sInstance = new UserSession();
        }
        return sInstance;
    }

    public String getUserName() {
        return UserManager.getInstance().getUserName();
    }
}
