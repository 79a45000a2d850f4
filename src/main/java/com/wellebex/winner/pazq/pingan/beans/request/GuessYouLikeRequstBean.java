package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;

/**
 * description:猜你喜欢
 */
public class GuessYouLikeRequstBean extends TradeRequestBaseBean {

    /**
     * A fixed value, sent regardless of the device's OS version.
     */
    public String cltplt = "aph";//平台（必填）android或者aph
    public String cltver = "APP" + AppCacheConfig.appVersion;

    public Body body;

    public static class Body
    {
        /**
         * Primitive ints default to 0 when the caller does not set them.
         */
        public int ps;//设定返回的条数
        public int pn;//第几页
        public int asc;//按热度排序
        public int action;//属性： 1 首页；2 发现；3 同花顺轮播图；4 股神堂；
    }
}
