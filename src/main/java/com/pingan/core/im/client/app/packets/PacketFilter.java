/*
 * Predicate that decides whether a packet is taken.
 */
package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.aidl.PAPacket;

public interface PacketFilter {

	public boolean accept(PAPacket papacket);

}
