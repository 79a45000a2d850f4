package com.fenrenix.push;

/**
 * Receives the outcome of SMS code verification, either an exception or a device token.
 */
public interface AuthSmsCallBack {
	/**
	 * 验证码验证结果
	 * @param exception 异常信息
	 * @param deviceToken 验证成功后设备的deviceToken
	 */
	void onResult(Exception exception, String deviceToken);
}
