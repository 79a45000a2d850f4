/*
 * Collects the shared string keys, display codes, shape names and request intervals of the plugin
 * module; the Chinese-valued constants are event labels.
 */
package com.pingan.anydoor.module.plugin.model;

public class PluginConstant {

    /**
     * PluginData.getPluginInfoById compares categories with this value case-insensitively and
     * treats a matching entry as a group whose sub-plugins are searched.
     */
    public static final String TYPE_NAME_SET = "SET";

    public static final String PLUGINE_OTHER = "PA01100000000_01_OTHER";

    public static final String PLUGIN_CRICLE = "Circular";

    /**
     * 1000*60*1 gives 60000 ms, one minute, and SUCCESS_REQ_INTERVAL below gives 1000*60*10 =
     * 600000 ms, ten minutes; the two are named for failed and successful requests.
     */
    public static final long FAILURE_REQ_INTERVAL = 1000*60*1;
    public static final long SUCCESS_REQ_INTERVAL = 1000*60*10;

    public static final String CATEGORY_CONTENT = "2";

    public static final String PLUGIN_DISPLAY_PCENTER = "P";
    public static final String PLUGIN_DISPLAY_HOSTAPP = "F";

    /**
     * Referenced as PluginConstant.PluginInfo and separate from the PluginInfo model class in this
     * package. PLUGIN_SHAPE_CIRCULAR has the same value, "Circular", as PLUGIN_CRICLE above.
     */
    public static class PluginInfo {
        public static final String PLUGIN_SHAPE_CIRCULAR = "Circular";
        public static final String PLUGIN_SHAPE_ROUNDEDCORNER = "RoundedCorner";
    }

    public static final String PLUGIN_ID = "Pluginid";

    public static final String PLUGIN_STATE = "Status";

    public static final String PLUGIN_LOC = "Loc" ;

    public static final String PLUGIN_SET = "SET";

    public static final String PLUGIN_CLICKE_MENU = "二级插件点击";

    public static final String PLUGIN_MAIN_SCREEN = "主页面";

    public static final String PLUGIN_RED_MESG = "红点提醒";

    public static final String PLUGIN_NOTICE = "notice";

    //插件初始化
    public static final String PLUGIN_INIT = "初始化";

    //插件点击
    public static final String PLUGIN_CLICK = "插件点击";

    //宿主调用
    public static final String PLUGIN_CALL = "宿主调用";

    //插件中心
    public static final String PLUGIN_CENTER = "插件中心";

    //通知
    public static final String PLUGIN_NOTIFYCATION = "通知";

    public static final String PLUGIN_EXPORT ="插件曝光";

    public static final String PLUGIN_OPEN = "插件打开";

    public static final String PLUGIN_SECOND_CLICKE = "归集插件点击";


    public static final String EVT_PRD = "prd";

}
