/*
 * Holds one trade category's settings: a display name, a type value from the STOCK to STRAIT
 * constants, the login form fields, a branch table and a few flags and strings. clone returns a
 * shallow copy, so the copy shares the loginInput list and the branchList array with the original.
 * The nested LoginField describes one input on that login form through its name, type and mode
 * strings.
 */
package com.wellebex.winner.pazq.model;

import java.util.ArrayList;

/**
 * 交易类型。
 * 
 */
public class TradeType implements Cloneable {
	/** 股票类 */
	public static final int STOCK = 1;
	/** 期货类 */
	public static final int FUTURES = 2;
	/** 融资融券类 **/
	public static final int MARGIN = 3;
	/**期权类**/
	public static final int OPTION = 4;
	/**港股通类**/
	public static final int STRAIT = 5;

	private String typeName;// 类型名称
	private int typeValue;// 类型值
	private ArrayList<LoginField> loginInput = null;// 登录界面输入内容
	/**
	 * Two-dimensional branch table; its row and column layout is whatever the caller of
	 * setBranchList supplies.
	 */
	private String[][] branchList = null;// 营业部列表
	private boolean isCenter;
	private String opentrustway;
	private String entrustsafety;

	public boolean isCenter() {
		return isCenter;
	}

	public void setCenter(boolean isCenter) {
		this.isCenter = isCenter;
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

	public ArrayList<LoginField> getLoginInput() {
		return loginInput;
	}

	public void setLoginInput(ArrayList<LoginField> loginInput) {
		this.loginInput = loginInput;
	}

	public String[][] getBranchList() {
		return branchList;
	}

	public void setBranchList(String[][] branchList) {
		this.branchList = branchList;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(int typeValue) {
		this.typeValue = typeValue;
	}

	@Override
	public TradeType clone() {
		// Because the class implements Cloneable, Object.clone does not throw here; the null
		// result and the catch exist only to satisfy the checked exception.
		TradeType result=null;
		try {
			result= (TradeType) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 登录界面输入的内容
	 * 
	 */
	public static class LoginField {
		public String name;
		public String type;
		public String mode;

		public LoginField() {

		}

		public LoginField(String name, String type, String mode) {
			this.name = name;
			this.type = type;
			this.mode = mode;
		}

		@Override
		public String toString() {
			return this.name;
		}

	}

}
