/*
 * Adds one int field, accountState, to the shared response fields.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class CheckAccountResponseBean extends PAResponseBaseBean {

	// 0:组合信息正确 ；1:组合信息错误 ；2:与投顾建立关系失败
	public int accountState;
	

}
