/*
 * Request for popular items. cltplt is fixed, cltverl is taken from AppCacheConfig.appVersion at
 * creation, and the body gives ps.
 */
package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;

/**
 * 大家都在看 接口
 */
public class PeopleRequestBean extends TradeRequestBaseBean {
    public String cltplt = "aph";    // 客户端平台
    public String cltverl = AppCacheConfig.appVersion;    // 客户端版本号

    public static class Body {
        public int ps;
    }

    public Body body;
}
