/*
 * Asset reply whose fields are all strings, including its own responseCode and responseMsg next to
 * the inherited int status and errmsg.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class LICAIAssetsBean extends PAResponseBaseBean {
 // 交易账号
	public String account;

	// 可用基金数量
	public String availableFund;
	// 余额
	public String balanceFund;
	// 市值
	public String mkt_value;
	// 预减金额
	public String reflectFund;
	
	// 是否有基金存在
	public String isFundExist;
	
	public String responseMsg;
	public String responseCode;
	
	
}
