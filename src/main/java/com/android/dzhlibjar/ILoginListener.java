/*
 * Callback contract reporting when a login starts and when it ends.
 */
package com.android.dzhlibjar;

public interface ILoginListener {

	public enum LoginStatus {
		// 开始登录
		START_LOGIN,
		// 登录结束
		END_LOGIN
	}

	void loginStatusChange(LoginStatus loginStatus);

}
