/*
 * Holds the response for logging in through a WeChat binding: results carry a token, an image
 * validation string, login type and the user's profile, next to a request id. Profile fields are
 * all text, from ids to birthday and session value.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

/**
 * @ 类描述：可用微信账号 登录绑定账号
 */
public class WxCheckLoginBindResponseBean extends PAResponseBaseBean {

    public Results results;

    public String requestId;


    public class Results {

        public String tokenId;
        public String validationImg;
        public String loginType;

        public UserInfo userInfo;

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
