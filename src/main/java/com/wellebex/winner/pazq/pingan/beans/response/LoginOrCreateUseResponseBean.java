/*
 * Login or register reply: a request id and a results block. The block holds a login type, a token
 * id, the account type and number used on entry, a first-login flag and a UserInfo profile.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;

public class LoginOrCreateUseResponseBean extends PAResponseBaseBean {

	public String requestId;
	public Results results;

	/**
	 * Results is an inner class, so each instance is bound to an enclosing reply instance, and
	 * UserInfo is in turn bound to a Results.
	 */
	public class Results {
		public String loginType;
		public UserInfo userInfo;
		public String tokenId;
		public String returnAccountType; // 录入信息时的账号类型
		public String returnAccountNo;  // 录入信息时的账号
		public String isFirstLogin;
		
		public class UserInfo implements Serializable{

			public String account;
			public String realName;
			public String accountNo;
			public String userId;
			public String accountType;
			public String mobileNo;
			public String sex;
			public String userName;
			public String idNo;
			public String idType;
			public String hasSetPwd;
			public String assetType;
			public String birthday;
			public String kdSession;
			public String userCode;
			public String branchNo;
			public String creditNo;
		}
	}
}
