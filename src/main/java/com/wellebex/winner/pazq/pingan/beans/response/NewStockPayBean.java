/*
 * Holds one new-share subscription payment record as private strings with getter and setter pairs:
 * name, code, dates, amounts, price and the sum due.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * Every field is a string, including prices and amounts, so callers must parse them before any
 * arithmetic and cope with text that is not a number.
 */
public class NewStockPayBean extends PABaseBean {
	// 证券名称
	private String stockName;
	// 证券代码
	private String stockCode;
	// 中签日期
	private String takeDate;
	// 缴款日期
	private String payDate;
	// 申购数量
	private String drawnAmount;
	private String paidAmount;//申购金额(元)
	// 中签数量
	private String confirmAmount;
	// 发行价格(元)
	private String sharePrice;
	// 应缴金额
	private String paidMoney;

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getTakeDate() {
		return takeDate;
	}

	public void setTakeDate(String takeDate) {
		this.takeDate = takeDate;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getDrawnAmount() {
		return drawnAmount;
	}

	public void setDrawnAmount(String drawnAmount) {
		this.drawnAmount = drawnAmount;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getConfirmAmount() {
		return confirmAmount;
	}

	public void setConfirmAmount(String confirmAmount) {
		this.confirmAmount = confirmAmount;
	}

	public String getSharePrice() {
		return sharePrice;
	}

	public void setSharePrice(String sharePrice) {
		this.sharePrice = sharePrice;
	}

	/**
	 * paidMoney is stored on its own; nothing here derives it from paidAmount, or from sharePrice
	 * and confirmAmount.
	 */
	public String getPaidMoney() {
		return paidMoney;
	}

	public void setPaidMoney(String paidMoney) {
		this.paidMoney = paidMoney;
	}
}
