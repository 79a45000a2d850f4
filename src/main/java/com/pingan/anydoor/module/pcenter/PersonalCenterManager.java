package com.pingan.anydoor.module.pcenter;

import android.text.TextUtils;

/**
 * 个人中心：当前用户的登录票据（登录、退出时更新）
 */
public class PersonalCenterManager {

    private static final PersonalCenterManager INSTANCE = new PersonalCenterManager();

    private String ssoTicket;

    public static PersonalCenterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setSsoTicket(String ssoTicket) {
        this.ssoTicket = ssoTicket;
    }

    public synchronized boolean isLogin() {
        return !TextUtils.isEmpty(ssoTicket);
    }
}
