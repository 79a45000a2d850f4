/*
 * Holds one record of a query as eighteen String fields named in uppercase, with a plain getter
 * and setter for each. It does no parsing, validation or defaulting, so every field reads as null
 * until set. Unlike several sibling beans, it extends no base class and is not Serializable.
 */
package com.wellebex.winner.pazq.ui.trade.bean;

/**
 * 智能打新查询Bean
 */
public class StockChosenQueryBean {

	/**
	 * Dates, amounts, quantities and the price are all kept as Strings, so any arithmetic, date
	 * handling or formatting is left to the caller.
	 */
	private String TAKE_DATE;
	private String TAKE_QTY;
	private String PREPAY_AMT;
	private String PAY_DATE;
	private String PAY_AMT;
	private String BRANCH;
	private String MARKET;
	/**
	 * The order, account and security identifiers are stored exactly as received, with no trimming
	 * or format checks.
	 */
	private String ORDER_ID;
	private String PRICE;
	private String QTY;
	private String SECU_ACC;
	private String SECU_ACC_NAME;
	private String SECU_CODE;
	private String SECU_NAME;
	private String TAKE_MSG;
	/**
	 * The status code and its message are kept in separate fields, and nothing here keeps them
	 * consistent with each other.
	 */
	private String TAKE_STATUS;
	private String TRD_DATE;
	private String USER_CODE;

	/**
	 * Each setter overwrites its field unconditionally and accepts null; each getter returns
	 * exactly what was last stored.
	 */
	public void setTAKE_DATE(String TAKE_DATE) {
		this.TAKE_DATE = TAKE_DATE;
	}

	public String getTAKE_DATE() {
		return TAKE_DATE;
	}

	public void setTAKE_QTY(String TAKE_QTY) {
		this.TAKE_QTY = TAKE_QTY;
	}

	public String getTAKE_QTY() {
		return TAKE_QTY;
	}

	public void setPREPAY_AMT(String PREPAY_AMT) {
		this.PREPAY_AMT = PREPAY_AMT;
	}

	public String getPREPAY_AMT() {
		return PREPAY_AMT;
	}

	public void setPAY_DATE(String PAY_DATE) {
		this.PAY_DATE = PAY_DATE;
	}

	public String getPAY_DATE() {
		return PAY_DATE;
	}

	public void setPAY_AMT(String PAY_AMT) {
		this.PAY_AMT = PAY_AMT;
	}

	public String getPAY_AMT() {
		return PAY_AMT;
	}

	public void setBRANCH(String BRANCH) {
		this.BRANCH = BRANCH;
	}

	public String getBRANCH() {
		return BRANCH;
	}

	public void setMARKET(String MARKET) {
		this.MARKET = MARKET;
	}

	public String getMARKET() {
		return MARKET;
	}

	public void setORDER_ID(String ORDER_ID) {
		this.ORDER_ID = ORDER_ID;
	}

	public String getORDER_ID() {
		return ORDER_ID;
	}

	public void setPRICE(String PRICE) {
		this.PRICE = PRICE;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setQTY(String QTY) {
		this.QTY = QTY;
	}

	public String getQTY() {
		return QTY;
	}

	public void setSECU_ACC(String SECU_ACC) {
		this.SECU_ACC = SECU_ACC;
	}

	public String getSECU_ACC() {
		return SECU_ACC;
	}

	public void setSECU_ACC_NAME(String SECU_ACC_NAME) {
		this.SECU_ACC_NAME = SECU_ACC_NAME;
	}

	public String getSECU_ACC_NAME() {
		return SECU_ACC_NAME;
	}

	public void setSECU_CODE(String SECU_CODE) {
		this.SECU_CODE = SECU_CODE;
	}

	public String getSECU_CODE() {
		return SECU_CODE;
	}

	public void setSECU_NAME(String SECU_NAME) {
		this.SECU_NAME = SECU_NAME;
	}

	public String getSECU_NAME() {
		return SECU_NAME;
	}

	public void setTAKE_MSG(String TAKE_MSG) {
		this.TAKE_MSG = TAKE_MSG;
	}

	public String getTAKE_MSG() {
		return TAKE_MSG;
	}

	public void setTAKE_STATUS(String TAKE_STATUS) {
		this.TAKE_STATUS = TAKE_STATUS;
	}

	public String getTAKE_STATUS() {
		return TAKE_STATUS;
	}

	public void setTRD_DATE(String TRD_DATE) {
		this.TRD_DATE = TRD_DATE;
	}

	public String getTRD_DATE() {
		return TRD_DATE;
	}

	public void setUSER_CODE(String USER_CODE) {
		this.USER_CODE = USER_CODE;
	}

	public String getUSER_CODE() {
		return USER_CODE;
	}

}
