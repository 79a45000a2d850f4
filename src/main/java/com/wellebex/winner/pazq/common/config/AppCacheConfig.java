package com.wellebex.winner.pazq.common.config;

/**
 * 应用运行期配置：版本、渠道和缓存目录。
 * AppInitializer.init 在应用启动时根据安装信息填写这些值。
 */
public class AppCacheConfig {

    /**
     * 渠道号，取自清单中 application 的 meta-data "channel"，缺省为 "pro"
     */
    public static String channel = "pro";

    /**
     * 当前版本号（versionName）
     */
    public static String appVersion = "";

    /**
     * 应用缓存根目录
     */
    public static String cacheDir = "";

    /**
     * 文件存放路径
     */
    public static class Paths {
        /**
         * 开屏广告图片目录，以 "/" 结尾
         */
        public static String advertise = "";
    }

    /**
     * 缓存目录
     */
    public static class CacheDirConfig {
        /**
         * 图片缓存目录
         */
        public static String IMAGE_CACHE_PATH = "";
        /**
         * 头像目录
         */
        public static String HEAD_PHOTO_DIR = "";
    }

    /**
     * 页面地址
     */
    public static class RouteUrls {
        /** 新股预约申购 */
        public static final String NEWSTOCK_BOOKING_SUBSCRIPTION = com.wellebex.winner.pazq.common.analytics.UrlConstants.NEWSTOCK_BOOKING_SUBSCRIPTION;
    }
}
