/*
 * Holds one new-share allotment record as eighteen string fields, each with a plain getter and
 * setter that store and return the value unchanged. Dates, quantities and amounts stay as text, so
 * no parsing or validation happens here. Because the class is Serializable, a record can be passed
 * on whole, with every field still null until it is set.
 */
package com.wellebex.winner.pazq.pingan.beans.newStockMacsPacket;

import java.io.Serializable;

/**
 * 新股中签信息
 */
public class IPOChosenInfoBean implements Serializable {
	/**
	 * All fields start null and nothing here fills them, so an unset value reads back as null, not
	 * as an empty string.
	 */
	private String TAKE_DATE;// 中签日期
	private String TAKE_QTY; // 中签数量
	/**
	 * PREPAY_AMT and PAY_AMT are separate texts, and no arithmetic links them in this class.
	 */
	private String PREPAY_AMT; // 冻结申购金额
	private String PAY_DATE; // 付款日期
	private String PAY_AMT; // 应补款金额
	private String BRANCH; // 访问方式
	private String MARKET; // 交易市场
	private String ORDER_ID; // 委托编号
	private String PRICE; // 委托价格
	private String QTY; // 委托数量
	private String SECU_ACC; // 股东代码
	private String SECU_ACC_NAME; // 股东名称
	private String SECU_CODE; // 证券代码
	private String SECU_NAME; // 证券名称
	private String TAKE_MSG; // 摘要
	private String TAKE_STATUS; // 状态标识
	private String TRD_DATE; // 交易日期
	private String USER_CODE; // 客户账号

	/**
	 * Stores the value as given, so an empty or null string is kept as it is.
	 */
	public void setTAKE_DATE(String TAKE_DATE) {
		this.TAKE_DATE = TAKE_DATE;
	}

	public String getTAKE_DATE() {
		return this.TAKE_DATE;
	}

	/**
	 * Quantity is kept as text: a value such as "1000" is stored and returned unchanged, with no
	 * check that it is numeric.
	 */
	public void setTAKE_QTY(String TAKE_QTY) {
		this.TAKE_QTY = TAKE_QTY;
	}

	public String getTAKE_QTY() {
		return this.TAKE_QTY;
	}

	public void setPREPAY_AMT(String PREPAY_AMT) {
		this.PREPAY_AMT = PREPAY_AMT;
	}

	public String getPREPAY_AMT() {
		return this.PREPAY_AMT;
	}

	/**
	 * PAY_DATE is independent of TAKE_DATE and TRD_DATE, and no ordering between these dates is
	 * enforced.
	 */
	public void setPAY_DATE(String PAY_DATE) {
		this.PAY_DATE = PAY_DATE;
	}

	public String getPAY_DATE() {
		return this.PAY_DATE;
	}

	public void setPAY_AMT(String PAY_AMT) {
		this.PAY_AMT = PAY_AMT;
	}

	public String getPAY_AMT() {
		return this.PAY_AMT;
	}

	public void setBRANCH(String BRANCH) {
		this.BRANCH = BRANCH;
	}

	public String getBRANCH() {
		return this.BRANCH;
	}

	public void setMARKET(String MARKET) {
		this.MARKET = MARKET;
	}

	public String getMARKET() {
		return this.MARKET;
	}

	public void setORDER_ID(String ORDER_ID) {
		this.ORDER_ID = ORDER_ID;
	}

	public String getORDER_ID() {
		return this.ORDER_ID;
	}

	/**
	 * PRICE and QTY are stored separately, and no total is derived from them here.
	 */
	public void setPRICE(String PRICE) {
		this.PRICE = PRICE;
	}

	public String getPRICE() {
		return this.PRICE;
	}

	public void setQTY(String QTY) {
		this.QTY = QTY;
	}

	public String getQTY() {
		return this.QTY;
	}

	public void setSECU_ACC(String SECU_ACC) {
		this.SECU_ACC = SECU_ACC;
	}

	public String getSECU_ACC() {
		return this.SECU_ACC;
	}

	public void setSECU_ACC_NAME(String SECU_ACC_NAME) {
		this.SECU_ACC_NAME = SECU_ACC_NAME;
	}

	public String getSECU_ACC_NAME() {
		return this.SECU_ACC_NAME;
	}

	public void setSECU_CODE(String SECU_CODE) {
		this.SECU_CODE = SECU_CODE;
	}

	public String getSECU_CODE() {
		return this.SECU_CODE;
	}

	public void setSECU_NAME(String SECU_NAME) {
		this.SECU_NAME = SECU_NAME;
	}

	public String getSECU_NAME() {
		return this.SECU_NAME;
	}

	public void setTAKE_MSG(String TAKE_MSG) {
		this.TAKE_MSG = TAKE_MSG;
	}

	public String getTAKE_MSG() {
		return this.TAKE_MSG;
	}

	/**
	 * TAKE_STATUS is free text, and no set of allowed values is checked.
	 */
	public void setTAKE_STATUS(String TAKE_STATUS) {
		this.TAKE_STATUS = TAKE_STATUS;
	}

	public String getTAKE_STATUS() {
		return this.TAKE_STATUS;
	}

	public void setTRD_DATE(String TRD_DATE) {
		this.TRD_DATE = TRD_DATE;
	}

	public String getTRD_DATE() {
		return this.TRD_DATE;
	}

	public void setUSER_CODE(String USER_CODE) {
		this.USER_CODE = USER_CODE;
	}

	public String getUSER_CODE() {
		return this.USER_CODE;
	}

}
