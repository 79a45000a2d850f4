/*
 * Header for finance trade requests, filled like the trade header with three differences. The
 * field is spelled accountType, the requestId is only the app name plus milliseconds, and the
 * client platform and version fields are fixed.
 */
package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.armo.sdk.core.net.SessionManager;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.model.Session;

/**
 * 理财交易协议请求headerBean
 */

public class TradeRequestFinanceBean extends PABaseBean {

	public String sessionId;
	public String tokenId;
	public String channel;
	public String userCode;
	public String version;

	public String cltplt;
	public String cltver;
	public String requestId;
	public String appName;

	public String accountType;
	public BodyBean body;

	public TradeRequestFinanceBean() {
		Session session = PASApplication.getInstance2().getAppConfig().getSession();
		version = "2.0";
		appName = "AYLCAPP";
		channel = "native";
		requestId = appName + System.currentTimeMillis();
		// Without a session, the session id, token, user code and account type stay null, while
		// the other header fields are still set.
		if (session != null) {
			sessionId = SessionManager.getInstance().getSessionId();
			tokenId = session.getPASession().getLoginToken();
			userCode = session.getClientId();
			int type = session.getTradeType().getTypeValue();
			// 按交易类型设置账户类型
			if (type == 1) {
				accountType = "2";
			} else if (type == 3) {
				accountType = "1";
			}
		}

		// Assigned after the session block, so these constants are set whether or not a session
		// exists.
		cltplt = "IOS9";
		cltver = "App 5.9";
	}

	public static class BodyBean {
		public String pledgeEntrance;
	}
}
