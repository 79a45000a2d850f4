/*
 * Holds account asset figures as Strings that start as the "--" placeholder until real values are
 * set. The money type starts as "-1", or as the value given to the second constructor. Setters
 * store whatever they are given, including null, so the placeholders only cover fields that are
 * never written.
 */
package com.wellebex.winner.pazq.ui.trade.bean;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * 交易资产bean类
 */
public class TradePropertyBean extends PABaseBean {

	/**
	 * Placeholder shown for every amount field until a setter replaces it; it is private, so
	 * callers can only detect it by comparing against "--" themselves.
	 */
	private final String DEFAULT_VALUE = "--";

	/**
	 * Public marker for an unset money type, which the no-argument constructor assigns.
	 */
	public final String DEFAULT_MONEY_TYPE = "-1";

	/**
	 * 账户总资产
	 */
	private String totalProperty;

	/**
	 * 总市值
	 */
	private String totalMarketValue;

	/**
	 * 总盈亏
	 */
	private String totalProfit;

	/**
	 * 货币类型
	 */
	private String moneyType;

	/**
	 * 可取资金
	 */
	private String fetchableBalance;
	
	/**
	 * 可用资金
	 */
	private String availableBalance;

	public TradePropertyBean() {
		this.totalProperty = DEFAULT_VALUE;
		this.totalMarketValue = DEFAULT_VALUE;
		this.totalProfit = DEFAULT_VALUE;
		this.moneyType = DEFAULT_MONEY_TYPE;
		this.fetchableBalance = DEFAULT_VALUE;
		this.availableBalance = DEFAULT_VALUE;
	}

	/**
	 * moneyType is first set to the default and then overwritten by the argument, so the final
	 * value is the argument, even when it is null.
	 */
	public TradePropertyBean(String moneyType) {
		this.totalProperty = DEFAULT_VALUE;
		this.totalMarketValue = DEFAULT_VALUE;
		this.totalProfit = DEFAULT_VALUE;
		this.moneyType = DEFAULT_MONEY_TYPE;
		this.moneyType = moneyType;
		this.fetchableBalance = DEFAULT_VALUE;
		this.availableBalance = DEFAULT_VALUE;
	}

	/** getter and setter **/
	public String getTotalProperty() {
		return totalProperty;
	}

	public void setTotalProperty(String totalProperty) {
		this.totalProperty = totalProperty;
	}

	public String getTotalMarketValue() {
		return totalMarketValue;
	}

	public void setTotalMarketValue(String totalMarketValue) {
		this.totalMarketValue = totalMarketValue;
	}

	public String getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(String totalProfit) {
		this.totalProfit = totalProfit;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public String getFetchableBalance() {
		return fetchableBalance;
	}

	public void setFetchableBalance(String fetchableBalance) {
		this.fetchableBalance = fetchableBalance;
	}

	public String getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(String availableBalance) {
		this.availableBalance = availableBalance;
	}
}
