/*
 * Adds a single int field, gemstatus, to the shared response fields.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class CYStatusResponseBean extends PAResponseBaseBean{
	// 是否已开通创业板权限 0：未开通 1：已开通
	public int gemstatus;
	
}
