/*
 * Row model for a trade query result: identifying strings plus four label/value pairs (tabN,
 * valueN) whose labels are picked by the funcId passed to the constructor. funcId has no setter,
 * so a bean's label set is fixed at construction. Callers fill in the values and the remaining
 * fields through setters.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class PATradeSearchBean {

	private String entrustNo;
	private String stockAcc;
	private String exchangeType;
	private String searchDate;
	private String name;
	private String code;
	private String direction;
	private String tab1;
	private String value1;
	private String tab2;
	private String value2;
	private String tab3;
	private String value3;
	private String tab4;
	private String value4;
	/**
	 * Starts as an empty string rather than null, unlike every other String field here.
	 */
	private String entrustStatus = "";

	/**
	 * Is 0 when the no-argument constructor is used, which also leaves all four labels null.
	 */
	private int funcId;

	public PATradeSearchBean() {
		super();
	}

	public PATradeSearchBean(int funcId) {
		super();
		this.funcId = funcId;
		// Cases 401 and 421 set identical labels; 402 and 411 share the first three and differ
		// only in tab4. Any other funcId, for example 500, matches no case and leaves tab1 to tab4
		// null.
		switch (funcId) {
		case 401:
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
		case 421:
			setTab1("委托价格:");
			setTab2("成交价格:");
			setTab3("委托数量:");
			setTab4("成交数量:");
			break;
		}
	}

	public String getEntrustNo() {
		return entrustNo;
	}

	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}

	public String getStockAcc() {
		return stockAcc;
	}

	public void setStockAcc(String stockAcc) {
		this.stockAcc = stockAcc;
	}

	public String getExchangeType() {
		return exchangeType;
	}

	public void setExchangeType(String exchangeType) {
		this.exchangeType = exchangeType;
	}

	public String getSearchDate() {
		return searchDate;
	}

	public void setSearchDate(String searchDate) {
		this.searchDate = searchDate;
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

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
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

	public String getEntrustStatus() {
		return entrustStatus;
	}

	public void setEntrustStatus(String entrustStatus) {
		this.entrustStatus = entrustStatus;
	}

	/**
	 * Read-only, because the value is only set by the constructor.
	 */
	public int getFuncId() {
		return funcId;
	}

}
