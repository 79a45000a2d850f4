/*
 * Serializable row model for trade query lists, holding a name, a code, and four label and value
 * pairs plus order fields. The constructor fixes the four labels from the function id: ids 401 and
 * 421 share one label set, while 402 and 411 differ only in the fourth label. Any other id leaves
 * all four labels null. Values are filled in afterwards by the caller through setters.
 */
package com.wellebex.winner.pazq.ui.trade.bean;

import java.io.Serializable;

/**
 * Implements Serializable, so instances can travel in an Intent or a Bundle; every field is a
 * String or an int, which keeps it serializable.
 */
public class TradeQueryBean implements Serializable {

	/** 股票名称 */
	private String name;
	/** 股票代码 */
	private String code;
	/** 标题1 */
	private String tab1;
	/** 值1 */
	private String value1;
	/** 标题2 */
	private String tab2;
	/** 值2 */
	private String value2;
	/** 标题3 */
	private String tab3;
	/** 值3 */
	private String value3;
	/** 标题4 */
	private String tab4;
	/** 值4 */
	private String value4;

	/** 进行买卖交易 */
	private String direction;
	/** 委托状态 */
	private String entrustStatus = "";
	/** 委托时间 */
	private String searchDate;

	/** 交易市场 */
	private String exchangeType;

	/** 股东账号 */
	private String stockAccount;

	/** 委托编号 */
	private String entrustNo;

	/** 查询类型 */
	private int functionId;

	/** 买入标记 */
	private String entrustBs;

	/**
	 * The labels are set once here; a later setFunctionId call does not rerun initTabs and so does
	 * not relabel the tabs.
	 */
	public TradeQueryBean(int functionId) {
		this.functionId = functionId;
		initTabs();

	}

	/**
	 * 初始化标题头相关标题
	 */
	private void initTabs() {
		// Only ids 401, 421, 402 and 411 set labels; other ids leave tab1 to tab4 null, and an
		// unchecked display of them would show nothing or fail.
		switch (functionId) {

		case 401:
		case 421:
			setTab1("委托价格:");
			setTab2("成交价格:");
			setTab3("委托数量:");
			setTab4("成交数量:");
			break;
		case 402:
			setTab1("成交金额:");
			setTab2("成交价格:");
			setTab3("成交数量:");
			setTab4("成交时间:");
			break;
		case 411:
			setTab1("成交金额:");
			setTab2("成交价格:");
			setTab3("成交数量:");
			setTab4("成交日期:");
			break;
		}
	}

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

	public String getTab1() {
		return tab1;
	}

	public void setTab1(String tab1) {
		this.tab1 = tab1;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getTab2() {
		return tab2;
	}

	public void setTab2(String tab2) {
		this.tab2 = tab2;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getTab3() {
		return tab3;
	}

	public void setTab3(String tab3) {
		this.tab3 = tab3;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public String getTab4() {
		return tab4;
	}

	public void setTab4(String tab4) {
		this.tab4 = tab4;
	}

	public String getValue4() {
		return value4;
	}

	public void setValue4(String value4) {
		this.value4 = value4;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getEntrustStatus() {
		return entrustStatus;
	}

	public void setEntrustStatus(String entrustStatus) {
		this.entrustStatus = entrustStatus;
	}

	public String getSearchDate() {
		return searchDate;
	}

	public void setSearchDate(String searchDate) {
		this.searchDate = searchDate;
	}

	public String getExchangeType() {
		return exchangeType;
	}

	public void setExchangeType(String exchangeType) {
		this.exchangeType = exchangeType;
	}

	public String getStockAccount() {
		return stockAccount;
	}

	public void setStockAccount(String stockAccount) {
		this.stockAccount = stockAccount;
	}

	public String getEntrustNo() {
		return entrustNo;
	}

	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}

	public int getFunctionId() {
		return functionId;
	}

	/**
	 * Changes only the stored id; the labels chosen at construction stay unchanged.
	 */
	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}

	public String getEntrustBs() {
		return entrustBs;
	}

	public void setEntrustBs(String entrustBs) {
		this.entrustBs = entrustBs;
	}
}
