package com.wellebex.winner.pazq.common.constant;

/**
 * 委托属性及请求中用到的常量（老版界面用）。应用版本号见 AppCacheConfig.appVersion。
 */
public class EntrustPropConstants {

	/** 委托属性：限价（普通买卖）的代码 */
	public static final String LIMIT_PRICE_PROP = "0";

	/** 委托属性：限价（普通买卖）的名称 */
	public static final String LIMIT_PRICE_NAME = "限价委托";

	/** 资讯数据方式（配置项 info_data_mode）：按指数行情查询资讯；缺省"0"为按栏目查询 */
	public static final String INFO_DATA_MODE_INDEX = "1";

	/** 委托方式（注册、激活请求中送给服务器） */
	public static final String ENTRUST_WAY = "1";

	/** 应用代码（验证码注册请求中送给服务器） */
	public static final String APP_CODE = "com.wellebex.winner.pazq";

	/** 交易页面的左右滑动手势是否开启 */
	public static final boolean gestureEnabled = true;
}
