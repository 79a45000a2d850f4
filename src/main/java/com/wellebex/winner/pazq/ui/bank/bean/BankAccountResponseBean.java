/*
 * Response bean for one bank account's display data: bank name, card number, icon id, main-account
 * flag, checked state and bank id.
 */
package com.wellebex.winner.pazq.ui.bank.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

public class BankAccountResponseBean extends PAResponseBaseBean {
	public String bankName; // 银行名字
	public String bankCardNo; // 银行卡号
	public int bankIcon; // 银行图标
	public boolean isMainAccount; // 是不是主账号
	public boolean isChecked;
	public int bankId;
}
