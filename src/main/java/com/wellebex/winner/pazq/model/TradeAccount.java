/*
 * Converts one login-history account to and from its saved text. toSaveString joins the four parts
 * with "|" and writes null parts as empty. parse splits such text back and gives null for anything
 * not in that shape.
 */
package com.wellebex.winner.pazq.model;

/**
 * 交易登录历史中的一条账号：交易类型（TradeType 的值）、账号类型（登录输入方式）、营业部、账号，
 * 存为 "交易类型|账号类型|营业部|账号"（历史中多条以逗号分隔）.
 */
public class TradeAccount {

	private static final String SEPARATOR = "|";

	private final int tradeType;
	private final String accountType;
	private final String branch;
	private final String account;

	public TradeAccount(int tradeType, String accountType, String branch, String account) {
		this.tradeType = tradeType;
		this.accountType = accountType;
		this.branch = branch;
		this.account = account;
	}

	/** 一条历史的保存形式 */
	public static String toSaveString(int tradeType, String accountType, String branch, String account) {
		return tradeType + SEPARATOR + nonNull(accountType) + SEPARATOR + nonNull(branch) + SEPARATOR + nonNull(account);
	}

	/** 解析一条历史，格式不对时为null */
	public static TradeAccount parse(String saved) {
		if (saved == null) {
			return null;
		}
		// The -1 limit keeps trailing empty fields, so "1|0||" yields four parts and is then
		// rejected for its empty account. A part that itself holds "|" gives more than four parts
		// and so null.
		String[] parts = saved.split("\\|", -1);
		if (parts.length != 4 || parts[3].length() == 0) {
			return null;
		}
		try {
			return new TradeAccount(Integer.parseInt(parts[0]), parts[1], parts[2], parts[3]);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int getTradeType() {
		return tradeType;
	}

	public String getAccount() {
		return account;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
