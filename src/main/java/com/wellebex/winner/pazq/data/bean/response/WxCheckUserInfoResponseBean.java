/*
 * Holds the check of whether an account is already bound to WeChat: a request id and results with
 * login type, token and a text-only user profile that matches the other WeChat responses but
 * without the image string.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

/**
 * @ 类描述：检查账号是否已经与微信绑定
 */
public class WxCheckUserInfoResponseBean extends PAResponseBaseBean {

    public Results results;

    public String requestId;

    public class Results {

        public String loginType;
        public UserInfo userInfo;
        public String tokenId;

        public class UserInfo implements Serializable {

            public String userCode;
            public String accountNo;
            public String mobileNo;
            public String accountType;
            public String idNo;
            public String creditNo;
            public String branchNo;
            public String assetType;
            public String idType;
            public String sex;
            public String account;
            public String userId;
            public String userName;
            public String birthday;
            public String kdSession;
            public String hasSetPwd;
            public String realName;
        }
    }
}
