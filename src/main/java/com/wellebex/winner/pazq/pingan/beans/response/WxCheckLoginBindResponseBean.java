/*
 * Reply to login-and-bind: a requestId plus results holding tokenId, validationImg, loginType and
 * a seventeen-field user profile, all strings.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;

/**
 * 内容摘要：登录并绑定账户的返回值<br>
 */
public class WxCheckLoginBindResponseBean extends PAResponseBaseBean {
    public String requestId;
    public Results results;

    public class Results{
        public String tokenId;
        /**
         * validationImg is the only field this Results has beyond the otherwise matching Results
         * in WxCheckUserInfoResponseBean.
         */
        public String validationImg;
        public String loginType;
        public UserInfo userInfo;

        /**
         * UserInfo is an inner class of the inner Results. Building one by hand therefore needs a
         * Results instance, which itself needs an outer instance.
         */
        public class UserInfo implements Serializable {
            public String account;
            public String kdSession;
            public String assetType;
            public String accountType;
            public String accountNo;
            public String creditNo;
            public String sex;
            public String userCode;
            public String birthday;
            public String mobileNo;
            public String userId;
            public String realName;
            public String hasSetPwd;
            public String userName;
            public String idNo;
            public String branchNo;
            public String idType;
        }
    }



}
