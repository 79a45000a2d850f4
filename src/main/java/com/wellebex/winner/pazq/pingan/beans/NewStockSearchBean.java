/*
 * Mutable holder of four strings with plain getters and setters. enableAmount is text, so callers
 * parse it before any arithmetic. It has no base class and is not Serializable, unlike the
 * PABaseBean response types.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class NewStockSearchBean {
	private String exType;
	private String exTypeName;
	private String stockAccount;
	private String enableAmount;

	public String getExType() {
		return exType;
	}

	public void setExType(String exType) {
		this.exType = exType;
	}

	public String getExTypeName() {
		return exTypeName;
	}

	public void setExTypeName(String exTypeName) {
		this.exTypeName = exTypeName;
	}

	public String getStockAccount() {
		return stockAccount;
	}

	public void setStockAccount(String stockAccount) {
		this.stockAccount = stockAccount;
	}

	public String getEnableAmount() {
		return enableAmount;
	}

	public void setEnableAmount(String enableAmount) {
		this.enableAmount = enableAmount;
	}

	
}
