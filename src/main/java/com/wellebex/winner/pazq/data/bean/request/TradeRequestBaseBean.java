/*
 * Common header for trade requests. The constructor sets a fixed version, app name and channel,
 * and builds a requestId. When a session exists, it also copies the session id, token, client id
 * and account type.
 */
package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.armo.sdk.core.net.SessionManager;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.model.Session;

/**
 * 交易协议请求headerBean
 */

public class TradeRequestBaseBean extends PABaseBean {

	public String sessionId;
	public String tokenId;
	public String channel;
	public String userCode; //客户号
	public String version;

	public String requestId;
	public String appName;

	public String accounttype;
	public BodyBean body;

	public TradeRequestBaseBean() {
		Session session = PASApplication.getInstance2().getAppConfig().getSession();
		version = "2.0";
		appName = "AYLCAPP";
		channel = "native";
		// Concatenates the app name, the current milliseconds and ScreenUtil.getUniqueId(). A
		// clock value of 12345 gives AYLCAPP12345 followed by the id.
		requestId = appName + System.currentTimeMillis() + ScreenUtil.getUniqueId();
		if (session != null) {
			sessionId = SessionManager.getInstance().getSessionId();
			tokenId = session.getPASession().getLoginToken();
			userCode = session.getClientId();
			int type = session.getTradeType().getTypeValue();
			// 按交易类型设置账户类型
			if (type == 1) {
				accounttype = "2";
			} else if (type == 3) {
				accounttype = "1";
			}
		}

	}

	public static class BodyBean {
		public String pledgeEntrance;
	}
}
