/*
 * Paged recommendation request. cltplt is fixed, and cltver is read from AppCacheConfig.appVersion
 * when each instance is created.
 */
package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;

/**
 * 你可能感兴趣
 */
public class GuessYouLikeRequestBean extends TradeRequestBaseBean {
    public String cltplt = "aph";    // 客户端平台
    public String cltver = AppCacheConfig.appVersion;    // 客户端版本号

    /**
     * Int fields default to 0 when unset.
     */
    public static class Body {
        public int asc; //排序
        public int action;
        public int pn;//页码
        public int ps;//每页条数
    }

    public Body body;
}
