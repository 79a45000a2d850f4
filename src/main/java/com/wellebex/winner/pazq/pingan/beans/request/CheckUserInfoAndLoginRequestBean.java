/*
 * Login and sync request with app and device fields; it extends PABaseBean directly, so no trade
 * session header is filled in and the caller sets every field.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * description: 账户登录、检测关联同步
 */
public class CheckUserInfoAndLoginRequestBean extends PABaseBean {

    public String appId;
    public String appVersion;
    public String osType;
    public String deviceToken;
    public String deviceId;

    /**
     * 传 wx_的openId
     */
    public String thirdAccount;

    public String accountType;

    /**
     * DES加密 KEY：<des-key> IV向量：<des-iv>
     */
    public String userInfo;
}
