/*
 * Extends the YZT base and nests data in two levels: Data holds a UserInfo and an RymSsoTicket.
 * Every field is text, so flags such as hasSetPwd and accountState must be compared as strings.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * @类名称 CheckLoginAndBindResponseBean
 * @功能描述 检查用户登录和银行账户绑定情况
 */

public class CheckLoginAndBindResponseBean extends YZTResponseBaseBean {
    public Data data;

    /**
     * Data, UserInfo and RymSsoTicket are all non-static inner classes, so each instance needs its
     * enclosing object to exist.
     */
    public class Data {
        public UserInfo userInfo;
        public RymSsoTicket rymSsoTicket;

        public class UserInfo {
            public String userName;
            public String userId;
            public String UserCode;
            public String client_id;        //资讯客户号(重要)
            public String fund_account;
            public String UserParam1;
            public String asset_type;
            public String branch_no;        //交易分支号(重要)
            public String KHBranch;          //中登客户号
            public String loginType;         //登录类型
            public String loginToken;
            public String hasSetPwd;         //是否设置密码
            public String accountState;      //银行绑定情况
            public String sessionId;
            public String mobileNo;
            public String realName;
            public String idType;
            public String idNo;
            public String accountNo;        //银行账号
            public String accountType;
            public String userState;

        }

        /**
         * Carries four ticket and secret strings; rymSsoTicket on Data stays null until assigned,
         * so callers check it before use.
         */
        public class RymSsoTicket {
            public String accessTicket;
            public String sessionSecret;
            public String ssoTicket;
            public String mamcId;
        }
    }
}
