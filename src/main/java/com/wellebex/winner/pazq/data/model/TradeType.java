/*
 * Serializable, cloneable description of one trading module: its name, a numeric type (STOCK or
 * MARGIN), entrust settings, a branch table, a centralized-opening flag and the accounts offered
 * at login. A static helper turns the numeric type into its display name.
 */
package com.wellebex.winner.pazq.data.model;

import java.io.Serializable;
import java.util.List;

public class TradeType implements Serializable, Cloneable {

	private String typeName;// 模块类型名
	/**
	 * Holds STOCK (1) or MARGIN (3); getTradeTypeName turns any other value into "".
	 */
	private int TypeValue;// 1:普通 3:融资融券
	private String opentrustway;// 开通交易委托方式
	private String entrustsafety;// 开通交易委托加密方式
	private String[][] branchList = null;// 营业部列表
	private boolean isCenter;// 是否是集中开通：是/否
	private List<LoginInput> loginInput = null; //登录时帐号集合

	public static final int STOCK = 1;// 股票普通
	public static final int MARGIN = 3;// 融资融券

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getTypeValue() {
		return TypeValue;
	}

	public void setTypeValue(int typeValue) {
		TypeValue = typeValue;
	}

	public String getOpentrustway() {
		return opentrustway;
	}

	public void setOpentrustway(String opentrustway) {
		this.opentrustway = opentrustway;
	}

	public String getEntrustsafety() {
		return entrustsafety;
	}

	public void setEntrustsafety(String entrustsafety) {
		this.entrustsafety = entrustsafety;
	}

	public String[][] getBranchList() {
		return branchList;
	}

	public void setBranchList(String[][] branchList) {
		this.branchList = branchList;
	}

	public boolean isCenter() {
		return isCenter;
	}

	public void setIsCenter(boolean isCenter) {
		this.isCenter = isCenter;
	}

	public List<LoginInput> getLoginInput() {
		return loginInput;
	}

	public void setLoginInput(List<LoginInput> loginInput) {
		this.loginInput = loginInput;
	}

	/**
	 * 根据模块值，得到模块类型名称
	 * @param type
	 * @return 普通交易、融资融券
	 */
	public static String getTradeTypeName(int type) {
		// Maps 1 to the ordinary-trading label and 3 to the margin label; any other value,
		// including 0, gives an empty string.
		return type == TradeType.STOCK ? "普通交易": (type == TradeType.MARGIN ? "融资融券" : "");
	}

	@Override
	public TradeType clone()  {
		TradeType clone = null;
		try {
			// Object.clone is shallow, so the copy shares the same branchList array and loginInput
			// list; changing their contents through one object shows in the other.
			clone = (TradeType) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so super.clone does not throw here and the null
			// return is not reached.
			e.printStackTrace();
		}
		return clone;
	}
}
