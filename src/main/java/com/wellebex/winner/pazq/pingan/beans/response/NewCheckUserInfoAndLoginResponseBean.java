/*
 * Login check reply built on YZTResponseBaseBean: data carries a user profile and an SSO ticket
 * set as string fields. Unlike CheckUserInfoAndLoginResponseBean it has no rymParam block, and its
 * profile adds UserParam1.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class NewCheckUserInfoAndLoginResponseBean extends YZTResponseBaseBean {

	public Data data;


	/**
	 * Data and its nested types are inner classes, so each instance is tied to an enclosing one.
	 */
	public class Data {

		public UserInfo userInfo;

		public RymSsoTicket rymSsoTicket;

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

			public String UserParam1;
			public String userState;

		}

		public class RymSsoTicket {
			public String accessTicket;
			public String mamcId;
			public String sessionSecret;
			public String ssoTicket;
		}
	}
}
