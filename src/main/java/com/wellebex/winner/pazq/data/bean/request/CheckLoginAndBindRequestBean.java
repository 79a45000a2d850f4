/*
 * Public-field request pairing signed account credentials with an optional rymParam group of
 * session, ticket, app and device values.
 */
package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * 个人资料
 */

public class CheckLoginAndBindRequestBean extends PABaseBean {
    public String timestamp;//时间戳
    public String random;//验签参数
    public String signature; // 签名
    public String account; // 资金账户
    public String password; // 密码
    public String accountType; // 账户类型
    public String thirdAccount; // 第三方机构账户

    /**
     * Has no initializer, so it is null unless the caller creates a RymParam and assigns it.
     */
    public RymParam rymParam;

    public static class RymParam{
        public String sessionSecret;
        public String ssoTicket;
        public String appId;
        public String deviceId;
        public String osType;
        public String appVersion;
        public String deviceToken;
    }
}
