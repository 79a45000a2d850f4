/*
 * Registration and sync request that extends PABaseBean directly, so the caller sets every
 * identity, verification and app field.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * description: 用户注册和关联同步
*/
public class RegisterAndBindRequestBean extends PABaseBean {

    /**
     * Non-static inner class, so an instance needs an enclosing request, as in bean.new
     * RymParam(); rymParam is null until assigned.
     */
    public class RymParam {

        public String appId;
        public String appVersion;
        public String osType;
        public String ssoTicket;
        public String deviceId;
        public String deviceToken;
        public String sessionSecret;
    }

    public String random;
    public String signature;
    public String timestamp;
    public RymParam rymParam;
    public String thirdAccount;

    public String realName;
    public String mobile;
    public String idType;
    public String idNo;
    public String sex;
    public String birthday;
    public String checkValidCode;
    public String vailCode;
    public String accountType;
}
