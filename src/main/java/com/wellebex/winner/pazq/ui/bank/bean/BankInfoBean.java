package com.wellebex.winner.pazq.ui.bank.bean;

import java.io.Serializable;

/**
 * 银行基本信息描述
 */

public class BankInfoBean implements Serializable {
	public String bankName;
	public int bankId;
	public String extorg;
	public String bankIconUri;
	/**
	 * All five PwdType fields share one 0–3 code set, so a single mapping serves each of them.
	 */
	public int newBankPwdType;// 开户密码验证方式 0 原交易密码 1新交易密码 2原取款密码 3后台验证
	public int stock2BankPwdType;// 转入密码验证方式 0 原交易密码 1新交易密码 2原取款密码 3后台验证
	public int bank2StockPwdType;// 转出密码验证方式 0 原交易密码 1新交易密码 2原取款密码 3后台验证
	public int queryBalancePwdType;// 查询余额密码验证方式 0 原交易密码 1新交易密码 2原取款密码 3后台验证
	public int contractBankPwdType;// 解约密码验证方式 0 原交易密码 1新交易密码 2原取款密码 3后台验证
	public String bankWaterMarkUri;
	public boolean isWeekend;// 是否周末
	/**
	 * Unlike isWeekend this is an int, so test it with == 1.
	 */
	public int isHoliday;// 是否节假日 参数：0:否，1:是
	public int activeMethod;// 激活方式
	public String firstTrading;// 首次交易后日期
	public boolean isMutiDeposit;// 是否多次存款
	public String imageBgColor;
	public String addBankCardTip;
	public boolean isSelect;
}
