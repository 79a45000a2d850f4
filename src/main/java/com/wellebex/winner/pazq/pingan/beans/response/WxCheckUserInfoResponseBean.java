/*
 * Reply to a user-info check: a requestId plus results with tokenId, loginType and a user profile.
 * The profile's seventeen String fields match those in WxCheckLoginBindResponseBean.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;

public class WxCheckUserInfoResponseBean extends PAResponseBaseBean {
    public String requestId;
    public Results results;

    public class Results{
        public String tokenId;
        public String loginType;
        public UserInfo userInfo;

        /**
         * Every field is a String, including the date-like birthday and the flag-like hasSetPwd
         * and sex, so any parsing happens outside this bean.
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
