/*
 * Plain holder for one holding row with every value kept as a string; a getter returns null only
 * if its setter was given null.
 */
package com.wellebex.winner.pazq.pingan.beans;

/**
 * 持仓一行：证券名称、代码、持仓、可用、成本价、现价、市值、浮动盈亏及盈亏比例（%）.
 */
public class PAStockInfoBean {

	/**
	 * Text fields start as empty strings rather than null, so a new row reads as blank.
	 */
	private String name = "";
	private String code = "";
	private String hold = "";
	private String available = "";
	private String cost = "";
	private String price = "";
	private String marketValue = "";
	/**
	 * Profit and its ratio start at "0" rather than empty, so a row that was never filled reads as
	 * zero gain.
	 */
	private String profitLoss = "0";
	private String profitLossRatio = "0";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getHold() {
		return hold;
	}

	public void setHold(String hold) {
		this.hold = hold;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public String getProfitLoss() {
		return profitLoss;
	}

	public void setProfitLoss(String profitLoss) {
		this.profitLoss = profitLoss;
	}

	public String getProfitLossRatio() {
		return profitLossRatio;
	}

	public void setProfitLossRatio(String profitLossRatio) {
		this.profitLossRatio = profitLossRatio;
	}
}
