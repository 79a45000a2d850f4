/*
 * Holds the shared constants other code uses: fully qualified class names, method names, module
 * and logging tags, storage keys, return addresses and the database version. The class is never
 * instantiated, and every member is a compile-time constant. The class and method names are plain
 * strings, so the compiler never checks that the named class or method exists. Renaming one of
 * those targets means editing its string here by hand.
 */
package com.pingan.anydoor.common.utils;

/**
 * Each static final literal here is inlined into the code that reads it, so after changing a value
 * every caller must be recompiled, or it keeps the old value.
 */
public class AnydoorConstants {

	public static final String PLUGIN_VOICE = "voice";

	/** 状态栏是否显示语音icon */
	public static final String SHARED_DISPLAY_STATE = "shared_display_state";
	
	/** 语音类全路径 */
	public static final String VOClASSNAME = "com.pingan.anydoor.module.voice.VoiceCommandList";

	/** 打开语音页面方法名 */
	public static final String VO_METHOD_OPEN_PLUGIN = "openPlugin";
	
	/** 语音匹配类 */
	public static final String VO_MATCH_COMMAND = "com.pingan.anydoor.module.voice.MatchVoiceCommand";
	/**
	 * 设置语音匹配完成后的回调
	 */
	public static final String VO_MATCH_SET_FINISH_CALLBACK = "setFinishCallBack";
	/**
	 * Method name string, grouped with the match-command class and its callback setter above.
	 */
	public static final String VO_MATCH_COMMAND_CLEARPARAMMAP = "clearParamMap";
	
	/**
	 * Platform and core type names spelled as strings, kept next to the method names that they
	 * appear with.
	 */
	public static final String ACTIVITY_CLASSNAME = "android.app.Activity";
	public static final String INTEGER_CLASSNAME = "java.lang.Integer";
	
	/**
	 * 获取语音命令映射列表
	 */
	public static final String VO_METHOD_GETVOICECOMMAND = "getVoiceCommandMapperList";

	/**
	 * 打开语音页
	 */
	public static final String VO_METHOD_SHOWVOICE = "showVoiceView";
	
	/**
	 * 设置参数
	 */
	public static final String VO_METHOD_SET_CURRENTPARAM = "setmCurrentParam";

	/**
	 * 获取过程参数
	 */
	public static final String VO_METHOD_GET_CURRENTPARAM = "getCurrentParam";

	/**
	 * 语音相关类
	 */
	public static final String VOMANAGERCLASSNAME = "com.pingan.anydoor.nativeui.voice.VoiceViewManager";

	public static final String CONTEXT_CLASSNAME ="android.content.Context";
	public static final String OBJECT_CLASSNAME ="java.lang.Object";
	/**
	 * Method name string only, with no class tied to it here; it pairs with whichever class name
	 * the caller chooses.
	 */
	public static final String GET_INSTANCE ="getInstance";
	public static final String CLASS_NAME_PLUGININFO ="com.pingan.anydoor.module.plugin.model.PluginInfo";
	
	public static final String VOICELISTENERCLASSNAME = "com.pingan.anydoor.module.voice.VoiceListenerImp";

	//WIFI通知图标app内加载
	public static final String WIFI_NOTFICATIOA_ICON = "pawifi_notfication_icon";

	public static final String BOOLEAN_CLASSNAME = "java.lang.Boolean";
	public static final String STRING_CLASSNAME = "java.lang.String";
	public static final String WEBVIEWCLASSNAME  = "android.webkit.WebView";
	
	/**
	 * Each module identifier has a distinct value, so callers can tell modules apart by comparing
	 * strings.
	 */
	public static final String MODULE_PCENTER="pcenterModule";//个人中心
	public static final String MODULE_MSG="msgModule";// 消息中心
	public static final String MODULE_BLUE_MSG="pmsgModule";//蓝点消息
	public static final String MODULE_PLUGIN="pluginModule"; //插件化
	public static final String MODULE_APP="appModule";//app

	//code 统计
	//模块：管理页面
	public static final String LOG_PLUGIN_LIST="pluginList";//插件图标
	public static final String LOG_APP_LIST="appList";//应用图标
	public static final String LOG_APP_DONWLOAD="appDownload";//应用下载
	public static final String LOG_APP_PLAY="appPlay";//应用启动
	//模块：注册登录管理
	public static final String LOG_REGISTLOGIN="registLoginMgmt";
	//模块：用户系统
	public static final String LOG_USER_SYS="userSys";
	//红点
	public static final String LOG_RED_MSG="redMsg";
	//蓝点
	public static final String LOG_BLUE_MSG="blueMsg";
	//模块五：异常开关
	public static final String LOG_DISASTER="disasterSwitch";
	//模块二：更新配置http
	public static final String LOG_CONFIG="adrConfig";
	//模块二更新png
	public static final String LOG_RESOURCE="adrRes";
	//模块三 webview
	public static final String LOG_WEBVIEW="adrWebview";
	//模块一 初始化
	public static final String LOG_ANYDOOR_INIT="adrInit";
	//模块六 跳转到二级菜单
	public static final String LOG_SEC_MENU="secondMenu";
	//模块七 数据更新
	public static final String LOG_UPDATE_DATA="adrUpdateData";
	//模块八 点击屏幕
	public static final String LOG_TOUCH="screenTouch";
	
	//取消验证消息时间的模块
	public static final String MSG_TIME_NO_CARE="msgTimeNoCare";
	
	/** ADPax相关类 */
	public static final String 	ADPAXMANAGECLASS="com.pingan.anydoor.module.pax.ADPAXManager";
	
	/**
	 * ILoan 相关
	 */
	public static final String IloanClassName="com.pingan.anydoor.module.iloan.ILoanManager";
	/**
	 * Method name for the class named in IloanClassName just above.
	 */
	public static final String IloanDesMethodName="destroyILoan";
	public static final String OPENPAX="openPAX";

	/**
	 * AnydoorDB版本号
	 */
	public static final int ANYDOOR_DB_VERSION = 21;
	
	
	/** 标志数据库中的数据版本 */
	public static final String DATAVERSION = "dataVersion";
	
	/** 无网状态 */
	public static final String NET_INVALID = "INVALID";
	/** HFJsCallbackParam类全路径 */
	public static final String HFJSCALLBACKPARAM = "com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam";
	
	/*ADWIFIManager的路径*/
	public static final String wClassName="com.pingan.anydoor.module.wifi.ADWIFIManager";
	/**
	 * Method name for the class named in wClassName just above.
	 */
	public static final String wMethodName="openWIFI";
	
	public static final String VO_ADMANAGER_CLEAR="clear";//ADVoiceManager中的clear方法
	/**
	 * These codes are strings, not numbers, so checks against them must use equals.
	 */
	public static final String SOURCESYS_GUEST11 ="10015";
	public static final String SOURCESYS_REGLIST11 ="10016";

	/**
	 * Method name with no matching class constant in this file.
	 */
	public static final String  vpPcenterMethodName = "openPcenterVP";
	/**
	 * The class whose clear method is named by VO_ADMANAGER_CLEAR above.
	 */
	public static final String VOADMANAGERCALSENAME = "com.pingan.anydoor.module.voice.ADVoiceManager";
	
	/**
	 * This and the next address share the same scheme and differ only in the part after it, so
	 * matching on the scheme alone cannot tell them apart.
	 */
	public static final String W_RETURN_URL="redirecttosdknativeplugin://wifi";//WIFI返回地址
	public static final String PAX_RETURN_URL ="redirecttosdknativeplugin://pax";
	/**
	 * 登录票据存储键
	 */
	public static final String SHARED_LOGNITICKET="shared_logniticket";

	/**
	 * Private so that no instance is ever created; all members are static.
	 */
	private AnydoorConstants() {
	}
}
