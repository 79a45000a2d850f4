/*
 * Login and bind reply built on YZTResponseBaseBean: data holds the user's profile and an SSO
 * ticket set, and every field in both is a string.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class CheckLoginAndBindResponseBean extends YZTResponseBaseBean {

	public Data data;

	/**
	 * Data, UserInfo and RymSsoTicket are inner classes, not static ones, so each instance belongs
	 * to an enclosing outer instance.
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
			public String accountType;
			public String loginType;
			public String idType;
			public String idNo;
			public String accountNo;
			public String sessionId;
			public String loginToken;
			public String UserCode;
			public String KHBranch;
			public String UserParam1;
			public String hasSetPwd;//有值代表设置过密码
			public String client_id;
			public String client_name;
			public String userState;
			public String fund_account;
			public String asset_type;
			public String branch_no;


		}

		public class RymSsoTicket {
			public String accessTicket;
			public String mamcId;
			public String sessionSecret;
			public String ssoTicket;
		}
	}
}
