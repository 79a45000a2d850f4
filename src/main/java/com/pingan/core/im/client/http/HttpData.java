/*
 * Supplies the values IMHttpManager reads when building its login and send-message requests:
 * device id, resource, access token, username and the two URLs.
 */
package com.pingan.core.im.client.http;

import com.pingan.core.im.client.app.LoginSession;

/**
 * @Description: HTTP请求登陆账号数据封装
 */
public interface HttpData {
	public abstract String getDeviceId();
	
	public abstract String getResource();

	public abstract String getAccesstoken();

	public abstract String getEncryptkey();
	
	public abstract String getPushId();
	
	public abstract String getUsername();
	
	public abstract String getHost();
	
	public abstract LoginSession getLoginSession();
	
	public abstract String getLoginWithAccesstokenUrl();
	
	public abstract String getSendMessageUrl();
}
