/*
 * Base for remind packets that pins every instance to subsystem 202, whichever constructor is
 * used.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

import com.wellebex.sdk.common.business.packet.BizPacket;

public class MacsStockRemind extends BizPacket {

	public MacsStockRemind(byte[] msgData) {
		super(msgData);
		setSubSystemNo(202);
	}

	public MacsStockRemind(int functionId) {
		super(202, functionId);
	}
	
}
