/*
 * Holds the verification-code login, registration and binding response: besides the string return
 * code and message from YZTResponseBaseBean, data carries single-sign-on tickets and the user's
 * profile with session and login token.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

/**
 * 验证码登录注册及绑定 响应
 */
public class RegisterAndBindResponseBean extends YZTResponseBaseBean implements Serializable {

    public Data data;

    public class Data implements Serializable {

        public RymSsoTicket rymSsoTicket;

        public UserInfo userInfo;

        /**
         * Groups the single-sign-on tickets and session secret; each stays null until assigned,
         * and this class checks none of them.
         */
        public class RymSsoTicket implements Serializable {
            public String accessTicket;
            public String sessionSecret;
            public String mamcId;
            public String ssoTicket;
        }

        public class UserInfo implements Serializable {
            public String userCode;
            public String sessionId;
            public String client_id;
            public String userId;
            public String userName;
            public String accountNo;
            public String accountType;
            public String idType;
            public String idNo;
            public String realName;
            public String mobileNo;
            public String hasSetPwd;
            public String loginType;
            public String accountState;
            public String loginToken;
            public String userState;
        }
    }
}
