/*
 * Reply for the card list; MyBankAccountActivity shows result's BankBean entries only when status
 * is 1.
 */
package com.wellebex.winner.pazq.ui.bank.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

import java.util.ArrayList;

public class MyBankCardResponseBean extends PAResponseBaseBean {

	public int isbank;
	public String mainThirdBankState;
	public ArrayList<BankBean> result;

}
