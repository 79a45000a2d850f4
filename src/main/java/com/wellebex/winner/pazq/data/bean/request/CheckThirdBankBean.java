/*
 * Request querying the status of the third-party bank card bound to an account. The constructor
 * writes the account and the new institution number into body.check.
 */
package com.wellebex.winner.pazq.data.bean.request;

/**
 * 查询指定账户所绑定的第三方银行卡状态
 *
 */
public class CheckThirdBankBean extends TradeRequestBaseBean {

	/**
	 * Separate from body.check; neither constructor touches this top-level string.
	 */
	public String check; // 免密登录的授权码

	public Body body = new Body();

	public CheckThirdBankBean() {

	}

	public CheckThirdBankBean(String accountNo, String newExtOrg) {
		body.check.setAccountNo(accountNo);
		body.check.setNewExtOrg(newExtOrg);
	}

	public class Body {
		public Check check = new Check();

		public class Check {
			public String accountNo;
			public String newExtOrg;

			public String getNewExtOrg() {
				return newExtOrg;
			}

			public void setNewExtOrg(String newExtOrg) {
				this.newExtOrg = newExtOrg;
			}

			public String getAccountNo() {
				return accountNo;
			}

			public void setAccountNo(String accountNo) {
				this.accountNo = accountNo;
			}

		}
	}
}
