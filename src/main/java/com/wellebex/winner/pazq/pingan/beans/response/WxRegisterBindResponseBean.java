/*
 * Reply to register-and-bind: a requestId plus results with tokenId, loginType and a user profile.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;

/**
 * 内容摘要：注册并绑定账号返回Bean<br>
 */
public class WxRegisterBindResponseBean extends PAResponseBaseBean{

    public String requestId;
    public Results results;

    public class Results{
        public String tokenId;
        public String loginType;
        public UserInfo userInfo;

        /**
         * Holds the same seventeen String fields as UserInfo in WxCheckUserInfoResponseBean,
         * listed in another order. As an inner class of the inner Results, it needs both enclosing
         * instances to be built by hand.
         */
        public class UserInfo implements Serializable{
            public String account;
            public String accountNo;//资金账号
            public String accountType;
            public String userId;
            public String userName;
            public String mobileNo;
            public String hasSetPwd;
            public String idType;
            public String idNo;
            public String birthday;
            public String branchNo;
            public String creditNo;
            public String realName;
            public String assetType;
            public String userCode;
            public String kdSession;
            public String sex;
        }
    }
}
