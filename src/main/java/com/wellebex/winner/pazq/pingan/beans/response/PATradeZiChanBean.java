/*
 * Holds trade asset figures as strings with getters and setters. Each field starts with a
 * placeholder, so a field not yet set reads as that placeholder rather than null. It has no base
 * class, unlike the response beans around it.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class PATradeZiChanBean{
	private final String defaultValue = "--";
	/**
	 * Being public, it lets callers compare getMoneyType() with it to tell that no currency type
	 * has been set.
	 */
	public final String defaultMoneyType = "-1";
	
	private String totalNumber = defaultValue; // 总股数
	/**
	 * Starts at defaultMoneyType rather than the placeholder, so this field holds a code while the
	 * other five hold display text.
	 */
	private String moneyType = defaultMoneyType; // 钞汇类别
	private String profitLoss = defaultValue; // 盈亏
	private String marketValue = defaultValue; // 市值
	private String fetchBalance = defaultValue; // 资金
	private String enableBalance = defaultValue; // 可用余额

	/**
	 * 总股数
	 * 
	 * @return
	 */
	public String getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(String totalNumber) {
		this.totalNumber = totalNumber;
	}

	/**
	 * 钞汇类型 -1 默认，0：人民币，1：港元，2:美元
	 * 
	 * @return
	 */
	public String getMoneyType() {
		return moneyType;
	}

	/**
	 * Accepts any string; nothing checks it against the codes -1 to 2 listed above.
	 */
	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	/**
	 * 盈亏
	 * 
	 * @return
	 */
	public String getProfitLoss() {
		return profitLoss;
	}

	public void setProfitLoss(String profitLoss) {
		this.profitLoss = profitLoss;
	}

	/**
	 * 市值
	 * 
	 * @return
	 */
	public String getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	/**
	 * 资金
	 * 
	 * @return
	 */
	public String getFetchBalance() {
		return fetchBalance;
	}

	public void setFetchBalance(String fetchBalance) {
		this.fetchBalance = fetchBalance;
	}

	/**
	 * 可用余额
	 * 
	 * @return
	 */
	public String getEnableBalance() {
		return enableBalance;
	}

	/**
	 * Each setter stores its argument as given, so passing null replaces the placeholder with
	 * null.
	 */
	public void setEnableBalance(String enableBalance) {
		this.enableBalance = enableBalance;
	}
}
