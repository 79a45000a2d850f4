package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.aidl.PAPacket;

public interface PAPacketFilter {

	/**
	 * Tests whether or not the specified packet should pass the filter.
	 * 
	 * @param packet
	 *            the packet to test.
	 * @return true if and only if <tt>packet</tt> passes the filter.
	 */
	public boolean accept(PAPacket packet);

}
