package com.wellebex.winner.pazq.business.state;

/**
 * 交易登录的结果：登录用的账号（特殊用户校验 20056 时记下）和是否已登录成功.
 */
public class LoginStateHolder {

	/** 登录输入的账号 */
	public static String userAccount;

	/** 交易登录是否已成功 */
	public static boolean userLoggedIn;
}
