/*
 * Holds constants resolved once when the class loads: the environment string is read from the
 * shared UrlConstants settings, and the nested UrlConstants subclass and the WxConstants key reuse
 * that base class's values, so changing them means changing the base class.
 */
package com.wellebex.winner.pazq.pingan.constants;

/**
 * 应用常量：运行环境、服务器地址和微信登录用的公钥。地址和环境读自随应用发布的
 * assets/http_api.properties（见 UrlConstants）。
 */
public class AppConstants {

    /** 运行环境：pro 生产，uat、fat 测试环境 */
    public static final String environment = com.wellebex.winner.pazq.common.analytics.UrlConstants.setting("environment");

    /** 服务器地址：即应用唯一的地址类 UrlConstants */
    public static class UrlConstants extends com.wellebex.winner.pazq.common.analytics.UrlConstants {
    }

    /** 微信登录、绑定时加密签名和用户信息用的公钥 */
    public static class WxConstants {
        public static final String publicKey = UrlConstants.publicKey;
    }
}
