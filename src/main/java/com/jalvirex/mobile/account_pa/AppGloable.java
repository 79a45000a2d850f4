/*
 * Holds mutable static settings shared process-wide: a connectivity flag, an upload user id, a
 * server endpoint and a logging switch.
 */
package com.jalvirex.mobile.account_pa;

public class AppGloable {

	public static boolean isNetWorkConnected = true;

    //用于处理上传的用户唯一标识
	public static String user_id = "24332";

	public static String serverPath = "http://10.25.153.174:30082/ydkh/servlet/json";

    public static boolean talkingDataLog = true; //用于控制统计日志是否在控制台打印
}
