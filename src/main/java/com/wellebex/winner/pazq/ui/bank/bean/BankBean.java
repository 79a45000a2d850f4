/*
 * Serializable record for one linked card on the my-cards page; ismain decides whether setMainBank
 * sends a request, and extorg is parsed as an int for the rapid-withdraw check.
 */
package com.wellebex.winner.pazq.ui.bank.bean;

import java.io.Serializable;

public class BankBean implements Serializable {
	public int bankid;
	public String account;
	public String cardno;
	public String bankname;
	public String extorg;
	public String available;
	public String balance;
	public String desirablebalance;
	public boolean ismain;
	public String url;
	public String eacc;
	public int thirdBankState;// 0启用 1禁用
}
