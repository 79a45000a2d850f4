/*
 * Plain holder for a token reply: access and refresh tokens, expiry, scope, openid, and an error
 * code with message.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

public class AccessTokenResponseBean extends PABaseBean {
	public String access_token;
	public int errcode;
	public String errmsg;
	public String expires_in;
	public String openid;
	public String refresh_token;
	public String scope;

}
