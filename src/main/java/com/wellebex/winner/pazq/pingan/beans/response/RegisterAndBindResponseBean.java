/*
 * Models the reply to a register-and-bind call. returnCode and returnMsg come from
 * YZTResponseBaseBean, and data carries a sign-on ticket group and a user profile group.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;

/**
 * 一账通 用户注册并绑定三方用户 ，返回rymSsoTicket
 */

public class RegisterAndBindResponseBean extends YZTResponseBaseBean implements Serializable {

    public Data data;

    /**
     * Data, RymSsoTicket and UserInfo are inner, non-static classes, so building one by hand needs
     * an instance of the enclosing class first.
     */
    public class Data implements Serializable {
        public RymSsoTicket rymSsoTicket;
        public UserInfo userInfo;

        public class RymSsoTicket implements Serializable {
            public String accessTicket;
            public String mamcId;
            public String sessionSecret;
            public String ssoTicket;
        }

        /**
         * Every profile field is held as a String exactly as received, including flag-like ones
         * such as hasSetPwd and accountState.
         */
        public class UserInfo implements Serializable {
                public String accountNo;
                public String accountState;
                public String accountType;
                public String client_id;
                public String hasSetPwd;
                public String idNo;
                public String idType;
                public String loginToken;
                public String loginType;
                public String mobileNo;
                public String realName;
                public String sessionId;
                public String userCode;
                public String userId;
                public String userName;
                public String userState;
        }
    }
}
