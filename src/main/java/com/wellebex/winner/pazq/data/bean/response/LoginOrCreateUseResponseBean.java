/*
 * Holds the login-or-create-user response: a request id plus results with a first-login flag,
 * login type, token and the returned account identifiers, nested over the user's basic profile.
 * Status and error text come from the inherited base response fields.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

public class LoginOrCreateUseResponseBean extends PAResponseBaseBean {
    /***请求id*/
    public String requestId;
    /***返回实体结果集*/
    public Results results;

    /**
     * Results is a non-static inner class, so each instance is tied to an enclosing response
     * instance and cannot be created without one.
     */
    public class Results {
        /***是否首次登陆*/
        public String isFirstLogin;
        /***登录方式*/
        public String loginType;
        /***用户id*/
        public String tokenId;
        /*** 客户号类型*/
        public String returnAccountType;
        /***客户ID*/
        public String returnAccountNo;
        /***用户基本信息*/
        public UserInfo userInfo;

        /**
         * Every profile field here is text, birthday and sex included, so any date or flag
         * handling needs parsing by whoever reads it.
         */
        public class UserInfo implements Serializable {
            /***客户id*/
            public String accountNo;
            /***客户身份证类型*/
            public String idType;
            /***手机号*/
            public String mobileNo;
            /***客户身份证号码*/
            public String idNo;
            /*** 真实姓名*/
            public String realName;
            /***客户号类型*/
            public String accountType;
            /***持卡人类型*/
            public String creditNo;
            /***客户身份证*/
            public String account;
            /***用户id*/
            public String userId;
            /***客户号类型*/
            public String assetType;
            /***用户id*/
            public String userCode;
            /***营业部代码*/
            public String branchNo;
            public String hasSetPwd;
//彩虹号 唯一值
            public String kdSession;
//出生年月日
            public String birthday;
//是否有性别
            public String sex;
//用户名
            public String userName;
        }
    }
}
