/*
 * Request checking whether a third-party account is open. The account number sits at
 * body.check.accountNo.
 */
package com.wellebex.winner.pazq.data.bean.request;

/**
 * 校验第三方账户是否开户
 * 
 */
public class CheckAccountBaseBean extends TradeRequestBaseBean {

	public String check; // 免密登录的授权码

	public Body body = new Body();
	
	/**
	 * Leaves accountNo null, though body and body.check still exist from the field initializers.
	 */
	public CheckAccountBaseBean() {
		
	}
	
	public CheckAccountBaseBean(String accountNo) {
		body.check.setAccountNo(accountNo);
	}

	public class Body {
		public Check check = new Check();

		public class Check {

			public String accountNo;

			public String getAccountNo() {
				return accountNo;
			}

			public void setAccountNo(String accountNo) {
				this.accountNo = accountNo;
			}

		}
	}
}
