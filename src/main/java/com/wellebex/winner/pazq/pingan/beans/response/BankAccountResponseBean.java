/*
 * One bank account entry: numeric id, name, card number and icon id, plus two flags for whether it
 * is selected and whether it is the main account.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class BankAccountResponseBean extends PAResponseBaseBean {

	public int	bankId			;
	// 银行名称
	public String	bankName		;
	// 银行卡号
	public String	bankCardNo		;
	// 是不是已经选择的银行账号
	public boolean	isChecked=false	;
	
	// 是否是资金主账号 （此账号为资金存取账号时为true,否则为false）
	public boolean	isMainAccount;
	// 银行对应的图标
	public int		bankIcon;
	
	
	
}
