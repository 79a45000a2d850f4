package com.wellebex.winner.pazq.util;

/**
 * 统计事件参数的取值：交易登录事件的账户类型（type）和结果（result）。
 */
public class GlobalKeys {

	/** 普通交易账户 */
	public static final String TYPE_NORMAL = "normal";
	/** 融资融券账户 */
	public static final String TYPE_MARGIN = "margin";
	/** 成功 */
	public static final String RESULT_SUCCESS = "success";
	/** 失败 */
	public static final String RESULT_FAIL = "fail";

	/** 站点域名：生产环境开启动态域名时由站点选择页做DNS解析；这里指向本机 */
	public static String siteHost = "localhost";
}
