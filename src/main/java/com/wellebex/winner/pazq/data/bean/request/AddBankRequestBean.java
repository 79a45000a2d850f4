/*
 * Request carrying a bank account and a third-party bank binding, nested as body.bankAccount and
 * body.bindThirdBank. Callers build the nested objects, fill them through setters and pass the
 * body to setBody. Nothing is created by default, so the body and both parts stay null until they
 * are set.
 */
package com.wellebex.winner.pazq.data.bean.request;

public class AddBankRequestBean extends TradeRequestBaseBean {
	/**
	 * This field has the same name as the inherited body field, so it hides it. getBody and
	 * setBody work on this MyBody, not on the base BodyBean.
	 */
	private MyBody body;

	public static class MyBody {
		/**
		 * These fields are package-private with no initializer, so they stay null until the
		 * setters below assign them.
		 */
		BankAccount bankAccount;
		BindThirdBank bindThirdBank;

		public static class BankAccount {
			private String account;
			private String cardno;
			private String bankname;
			private String cardpwd;
			private String extorg;

			/**
			 * A primitive int, so an unset bank id reads as 0 rather than null.
			 */
			private int bankid;
			public String getExtorg() {
				return extorg;
			}

			public void setExtorg(String extorg) {
				this.extorg = extorg;
			}

			public String getAccount() {
				return account;
			}

			public void setAccount(String account) {
				this.account = account;
			}

			public String getCardno() {
				return cardno;
			}

			public void setCardno(String cardno) {
				this.cardno = cardno;
			}

			public String getBankname() {
				return bankname;
			}

			public void setBankname(String bankname) {
				this.bankname = bankname;
			}

			public int getBankid() {
				return bankid;
			}

			public void setBankid(int bankid) {
				this.bankid = bankid;
			}

			public String getCardpwd() {
				return cardpwd;
			}

			public void setCardpwd(String cardpwd) {
				this.cardpwd = cardpwd;
			}

		}

		public static class BindThirdBank {
			private String zipwd;
			private String recommrntcode;

			public void setZipwd(String zipwd) {
				this.zipwd = zipwd;
			}

			public void setRecommrntcode(String recommrntcode) {
				this.recommrntcode = recommrntcode;
			}

			public String getRecommrntcode() {
				return recommrntcode;
			}

			public String getZipwd() {
				return zipwd;
			}
		}

		public BankAccount getBankAccount() {
			return bankAccount;
		}

		public void setBankAccount(BankAccount bankAccount) {
			this.bankAccount = bankAccount;
		}

		public BindThirdBank getBindThirdBank() {
			return bindThirdBank;
		}

		public void setBindThirdBank(BindThirdBank bindThirdBank) {
			this.bindThirdBank = bindThirdBank;
		}
	}

	public MyBody getBody() {
		return body;
	}

	public void setBody(MyBody body) {
		this.body = body;
	}

}
