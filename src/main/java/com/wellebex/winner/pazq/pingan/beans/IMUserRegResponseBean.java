/*
 * Response for IM registration; the data sits in the public results field, which is null until
 * set.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;

/**
 * IM用户注册信息：登录IM用的用户号、昵称和令牌
 */
public class IMUserRegResponseBean extends PAResponseBaseBean {
    public Result results;

    public static class Result {
        public String customId;
        public String nickName;
        public String imToken;
    }
}
