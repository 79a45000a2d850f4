/*
 * Callback pairing a packet test with the handling of packets that pass it.
 */
package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.aidl.PAPacket;

public interface PAPacketListener {
	public boolean accept(PAPacket papacket);

	public void processPacket(PAPacket papacket);
}
