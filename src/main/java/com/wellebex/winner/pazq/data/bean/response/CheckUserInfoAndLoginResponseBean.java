/*
 * Extends the YZT base with a Data object holding three parts: user details, an SSO ticket group
 * and a group of client parameters. Every field is text, including coded ones such as
 * accountState, idType and osType, so their codes are compared as strings.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * @类名称 CheckUserInfoAndLoginResponseBean
 * @功能描述 检查用户信息与登录
 */

public class CheckUserInfoAndLoginResponseBean extends YZTResponseBaseBean {
    public Data data;

    /**
     * All three nested classes are non-static inner classes, so creating one requires an instance
     * of the enclosing class.
     */
    public class Data {
        public UserInfo userInfo;
        public RymSsoTicket rymSsoTicket;
        public RymParam rymParam;

        public class UserInfo {
            public String accountState;     //账户开户情况 0:账户不存在，1:账户存在未开户，2:账户存在已开户
            public String userName;
            public String userId;
            public String sessionId;
            public String client_id;
            public String loginType;       //登录类型
            public String loginToken;
            public String hasSetPwd;
            public String realName;
            public String idType;          //证件类型 （1:身份证，2:护照）
            public String idNo;            //客户用户ID
            public String accountNo;       //银行账号
            public String accountType;
            public String userState;
            public String mobileNo;
            public String sex;
            public String birthday;
            public String thirdAccount;    //是否设置自建三方存管账户

        }

        public class RymSsoTicket {
            public String accessTicket;     //令牌
            public String sessionSecret;    //秘钥
            public String ssoTicket;
            public String mamcId;
        }

        /**
         * sessionSecret and ssoTicket also appear in RymSsoTicket; the two copies are separate
         * fields, and nothing here keeps them equal.
         */
        public class RymParam {
            public String appVersion;       //版本号
            public String deviceId;
            public String appId;
            public String sessionSecret;
            public String ssoTicket;
            public String deviceToken;      //设备标识
            public String osType;           //操作系统类型 1:ios  2:andriod
        }
    }
}
