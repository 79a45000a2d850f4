package com.wellebex.winner.pazq.common.analytics;

/**
 * 委托相关的常量
 */
public class EntrustConstants {

    /** 委托属性：限价（买卖） */
    public static final String LIMIT_PRICE_PROP = "0";

    /** 限价委托属性的名称 */
    public static final String NORMAL_ENTRUST_PROP_NAME = "限价委托";

    /** 客户端版本号（资讯请求的 cltver），取应用启动时记下的版本 */
    public static String clientVersion = com.wellebex.winner.pazq.common.config.AppCacheConfig.appVersion;

    /** 交易页左右滑动手势切换页面（默认关闭） */
    public static boolean swipeEnabled = false;
}
