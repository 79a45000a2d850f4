/*
 * Login check reply built on YZTResponseBaseBean. Its data carries the user profile, an SSO ticket
 * set and a rymParam block with app, device and OS details, and every field in these is a string.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class CheckUserInfoAndLoginResponseBean extends YZTResponseBaseBean {

	public Data data;

	/**
	 * Data and its three nested types are inner classes, so each instance is bound to an enclosing
	 * instance.
	 */
	public class Data {

		public UserInfo userInfo;

		public RymSsoTicket rymSsoTicket;

		public RymParam rymParam;

		public class UserInfo {
			public String userId;
			public String userName;
			public String realName;
			public String mobileNo;
			public String accountState;
			public String thirdAccount;
			public String accountType;
			public String loginType;
			public String idType;
			public String idNo;
			public String birthday;
			public String sex;
			public String accountNo;
			public String loginToken;
			public String sessionId;
			public String hasSetPwd;//有值代表设置过密码
			public String client_id;
			public String userState;

		}

		public class RymSsoTicket {
			public String accessTicket;
			public String mamcId;
			public String sessionSecret;
			public String ssoTicket;
		}

		public class RymParam {
			public String appId;
			public String appVersion;
			public String deviceToken;
			public String deviceId;
			/**
			 * ssoTicket and sessionSecret also appear in RymSsoTicket; the two blocks are separate
			 * objects, and nothing here keeps them equal.
			 */
			public String ssoTicket;
			public String sessionSecret;
			public String osType;
		}
	}
}
