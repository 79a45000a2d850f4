/*
 * Nests one DZHL2Bean under results, carrying a token, its expiry and user fields.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * 获取lv2鉴权信息
 */
public class DZHL2Response extends PAResponseBaseBean {
    public DZHL2Bean results;

    public static class DZHL2Bean {
        public String dzhToken;  //lv2鉴权token
        /**
         * expireTime and level2 are boxed types, so either may be null; unboxing a null one throws
         * NullPointerException.
         */
        public Long expireTime;  //lv2鉴权过期时间
        public String uName;
        public String userId;
        public String expireStr;
        public Boolean level2;
        public String requestid;
        public String results;
    }
}
