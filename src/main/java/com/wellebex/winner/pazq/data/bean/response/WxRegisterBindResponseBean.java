/*
 * Holds the WeChat register-and-bind response: a request id plus results with token, login type
 * and the user's profile. Its profile fields match those of the WeChat login-binding response one
 * for one, so a change to one shape may need the same change in the other.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

public class WxRegisterBindResponseBean extends PAResponseBaseBean {

    public Results results;

    public String requestId;

    public class Results {
        public String tokenId;
        public UserInfo userInfo;
        public String loginType;

        public class UserInfo implements Serializable {

            public String accountNo;
            public String mobileNo;
            public String realName;
            public String accountType;
            public String creditNo;
            public String branchNo;
            public String idType;
            public String sex;
            public String account;
            public String idNo;
            public String assetType;
            public String userId;
            public String userName;
            public String birthday;
            public String kdSession;
            public String userCode;
            public String hasSetPwd;
        }
    }
}
