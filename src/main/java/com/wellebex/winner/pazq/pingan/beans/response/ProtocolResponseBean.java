/*
 * Adds one text result field to the shared reply fields.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class ProtocolResponseBean extends PAResponseBaseBean{

	// 所有签署协议的结果集
	public String result;
}
