/*
 * Holds a balance reply made of status and errmsg strings and a list of BalanceBean rows. Each row
 * keeps asset, xjb, stock, fund, balance and available balance as strings starting at "0", with
 * moneyType starting at "rmb".
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.util.ArrayList;

public class UserBalanceBean extends PABaseBean {

	/**
	 * An inner class, not a static nested one, so creating a row needs an enclosing
	 * UserBalanceBean instance.
	 */
	public class BalanceBean extends PABaseBean {

		/**
		 * Every amount field starts at "0", so a row built with the no-arg constructor reads as
		 * zero rather than null.
		 */
		private final String defaultValue = "0";
		private final String cn = "rmb";
		private final String hk = "hk";
		private final String us = "us";
		private String asset = defaultValue;

		private String xjb = defaultValue;

		private String stock = defaultValue;

		private String fund = defaultValue;

		private String balance = defaultValue;

		private String availBalance = defaultValue;

		private String moneyType = cn;

		public BalanceBean() {
			super();
		}
		
		/**
		 * Assigns every argument directly with no check, so a null argument replaces the "0" or
		 * "rmb" default with null.
		 */
		public BalanceBean(String asset, String xjb, String stock, String fund, String balance, String availBalance, String moneyType) {
			super();
			this.asset = asset;
			this.xjb = xjb;
			this.stock = stock;
			this.fund = fund;
			this.balance = balance;
			this.availBalance = availBalance;
			this.moneyType = moneyType;
		}

		public String getAsset() {
			return asset;
		}

		public void setAsset(String asset) {
			this.asset = asset;
		}

		public String getXjb() {
			return xjb;
		}

		public void setXjb(String xjb) {
			this.xjb = xjb;
		}

		public String getStock() {
			return stock;
		}

		public void setStock(String stock) {
			this.stock = stock;
		}

		public String getFund() {
			return fund;
		}

		public void setFund(String fund) {
			this.fund = fund;
		}

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getAvailBalance() {
			return availBalance;
		}

		public void setAvailBalance(String availBalance) {
			this.availBalance = availBalance;
		}

		public String getMoneyType() {
			return moneyType;
		}

		public void setMoneyType(String moneyType) {
			this.moneyType = moneyType;
		}
	}

	/**
	 * status and errmsg start empty rather than null.
	 */
	public String status = "";
	public String errmsg = "";
	/**
	 * results starts null and is not created here, so readers need to handle a null list as well
	 * as an empty one.
	 */
	public ArrayList<BalanceBean> results;

}
