/*
 * Current user's display data in the live room, built from UserManager login details by fromLogin
 * and changeable through plain setters.
 */
package com.android.dzhlibjar.tencent.control;

import com.android.dzhlibjar.UserManager;

/**
 * 直播间里的当前用户：账号（手机号）、昵称、等级和头像，发聊天消息时带上
 */
public class UserInfo {

    private String userPhone;
    private String userName;
    /**
     * "-1" means no level; fromLogin never sets it.
     */
    private String accountLevel = "-1";
    private String headImagePath;

    /** 从行情账号的登录信息取当前用户 */
    public static UserInfo fromLogin() {
        UserManager manager = UserManager.getInstance();
        UserInfo info = new UserInfo();
        info.userPhone = manager.getUserName();
        // Falls back to the user name when the nickname is null or empty; for example, an empty
        // nickname shows the account name.
        info.userName = manager.getNickName() != null && manager.getNickName().length() > 0
                ? manager.getNickName() : manager.getUserName();
        info.headImagePath = manager.getUserImgUrl();
        return info;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountLevel() {
        return accountLevel;
    }

    public void setAccountLevel(String accountLevel) {
        this.accountLevel = accountLevel;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }
}
