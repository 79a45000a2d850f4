/*
 * Login check request that extends PABaseBean directly and is filled entirely by the caller,
 * including an optional block of app and device details.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * description: 账户登录校验
 */
public class CheckLoginAndBindRequestBean extends PABaseBean {

    /**
     * Static nested, so it can be built on its own; rymParam stays null until assigned.
     */
    public static class RymParam {
        public String appId;
        public String appVersion;
        public String osType;
        public String ssoTicket;
        public String deviceId;
        public String deviceToken;
        public String sessionSecret;
    }

    public String account;

    public String random;
    public String signature;
    public String timestamp;

    public String thirdAccount;
    public String password;
    //0：证券交易账户
    public String accountType;
    public RymParam rymParam;
}
