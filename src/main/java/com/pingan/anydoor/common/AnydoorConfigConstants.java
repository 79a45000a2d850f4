/*
 * Holds the string keys the SDK uses to name configuration entries and online service requests.
 */
package com.pingan.anydoor.common;

public class AnydoorConfigConstants {


    /**
     * url's name in config file:
     * 1.(string)pcenter_assert_url_default
     * 2.(string)pcenter_message_url_default
     */
    public static final String URL_PCENTER_ASSETS = "pcenter_assert_url_default";
    public static final String URL_PCENTER_MESSAGE = "pcenter_message_url_default";


    /**
     * config when command is 'initialConfig'
     */
    public static final String COMMON_CONFIG_DATE = "date";
    /**
     * Fields carried by the initialConfig command's configuration.
     */
    public static final String COMMON_CONFIG_VERSION = "version";
    public static final String COMMON_CONFIG_ENVIRONMENT = "environment";
    public static final String COMMON_CONFIG_LOG_SWITCH = "logSwitch";

    /**
     * Name of the request configuration that holds the online service entries.
     */
    public static final String URL_ONLINE_CONFIG = "AnyDoorRequestConfig";

    /**
     * Keys passed to ADConfigManager.getConfig to look up request endpoints; for example,
     * getGenericCfg serves the initial config request, and getNewWebCacheManifest gives the web
     * cache update server.
     */
    public static class OnlineURL {

        public static final String URL_GENERICCFG = "getGenericCfg";
        public static final String URL_APP_LOADING_LIST = "getAppLoadingList";

        /**
         * 开关-plugins MessageCenter ...
         */

        public static final String URL_ANYDOOR_SWITCH_MAAM = "isOpen";
        public static final String URL_ANYDOOR_SWITCH_XML_IOS = "anydoor_config_ios";
        public static final String URL_ANYDOOR_SWITCH_XML_ANDROID = "anydoor_config_android";
        /**
         * 首页磁贴列表
         */
        public static final String URL_PLUGIN_LIST = "getPluginList";

        /**
         * 首页推送消息
         */
        public static final String URL_PULL_MSG = "pullMsg";
        public static final String Url_PULL_MSG_V2 = "pullMsgV2";

        public static final String URL_H5_LOGIN = "toaLogin";

        /**
         * Not final, so unlike the other keys its value can be changed at run time.
         */
        public static String CHECK_LOGIN_STATUS = "getuserprincipalbysign";

        public static final String URL_PERSON_CENTER_INFO = "getuserInfo_center";

        /**
         * 品牌蓝-运营消息
         */
        public static final String URL_BULE_OPERATE_MSG = "getBlueOperationMsg";
        /**
         * 运营磁铁
         */
        public static final String URL_OPERATE_MAGNET = "getOperationMagnet";
        /**
         * 免登
         */
        public static final String URL_H5_LOGIN_BY_PHONENUMBER = "toaUpgrade";
        public static final String URL_VOICE_COMMAND = "getVoiceCommandMapperList";
        public static final String URL_VOICE_PLATEFORM = "msp";
        /**
         * Read by ADWebCacheManager.cacheWebPlugins; when no value is configured, plugins are
         * built without an update server.
         */
        public static final String URL_OFFLINE_CACHE = "getNewWebCacheManifest";

        public static final String URL_BANNER = "getSdkOperateBanner";
    }
}
