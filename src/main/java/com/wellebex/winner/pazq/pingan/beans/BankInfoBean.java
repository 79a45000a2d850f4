package com.wellebex.winner.pazq.pingan.beans;

import java.io.Serializable;

/**
 * 银行信息
 */
public class BankInfoBean implements Serializable {

	/**
	 * 银行id
	 */
	public int bankId;
	/**
	 * 银行名称(中文)
	 */
	public String bankName;
	/**
	 * 图标uri
	 */
	public String bankIconUri;
	/**
	 * 背景色(16进制,如:000000)
	 */
	public String imageBgColor;
	/**
	 * 银行水印uri
	 */
	public String bankWaterMarkUri;
	/**
	 * 缴纳风险保证金银行密码类型(0:不需要密码；1：银行查询密码；2：转账密码；3：密码与存管一致；4：无卡转账密码—新密码规则)
	 */
	public int newBankPwdType;

	/**
	 * 查询银行余额后转账密码类型(0:不需要密码；1：银行查询密码；2：转账密码；3：密码与存管一致；4：无卡转账密码—新密码规则)
	 */
	public int queryBalancePwdType;

	/**
	 * 银行二次验证密码类型
	 * 0:不需要密码；1：银行查询密码；2：转账密码；3：密码与存管一致；4：无卡转账密码—新密码规则
	 */
	public int bank2StockPwdType;

	/**
	 * 存管二次验证密码类型
	 * 0:不需要密码；1：银行查询密码；2：转账密码；3：密码与存管一致；4：无卡转账密码—新密码规则
	 */
	public int stock2BankPwdType;

	/**
	 * 新签约时银行账号密码类型
	 * 0:不需要密码；1：银行查询密码；2：转账密码；3：密码与存管一致；4：无卡转账密码—新密码规则
	 */
	public int contractBankPwdType;

	/**
	 * 该银行对应的接口机构号
	 */
	public String extorg;

	/**
	 * 是否为双存管银行
	 */
	public boolean isMutiDeposit;

	/**
	 * 第一次交易时间
	 */
	public String firstTrading;

	/**
	 * 激活方式
	 */
	public int activeMethod;

	/**
	 * 是否星期六休息
	 */
	public boolean isWeekend;
	/**
	 * 是否假期休息,1是，0不是
	 */
	public int isHoliday;
	/**
	 * 添加银行卡提示
	 */
	public String addBankCardTip;

	/**
	 * 是否选中
	 */
	public boolean isSelect;
}
