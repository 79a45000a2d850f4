/*
 * Request for switching the third-party bank card. The constructor copies its five arguments into
 * body.bankInfo and leaves check for the caller.
 */
package com.wellebex.winner.pazq.data.bean.request;

/**
 * 切换第三方银行卡
 *
 */
public class ChangeThirdBankRequestBean extends TradeRequestBaseBean {

	public String check; // 免密登录的授权码

	/**
	 * Body and BankInfo are inner classes built by field initializers. These run before the
	 * constructor body, so bankInfo is never null when the constructor fills it.
	 */
	public Body body = new Body();

	public ChangeThirdBankRequestBean(String account, String cardno, String cardpwd, String fundpwd, String extorg) {
		body.bankInfo.account = account;
		body.bankInfo.cardno = cardno;
		body.bankInfo.cardpwd = cardpwd;
		body.bankInfo.fundpwd = fundpwd;
		body.bankInfo.extorg = extorg;
	}

	public class Body {
		public BankInfo bankInfo = new BankInfo();

		public class BankInfo {
			public String account; // 集中对账客户资金帐号【免密】
			public String cardno; // 银行卡号【免密】
			public String cardpwd; // 银行卡密码【免密】
			public String fundpwd; // 手机银行密码【免密】
			public String extorg; // 第三方机构编号【免密】
		}
	}
}
