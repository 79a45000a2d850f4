package com.pingan.core.im.client.app.packets.filter;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.packets.PacketFilter;

public class PacketIDFilter implements PacketFilter {

	private String packetID;

	/**
	 * Creates a new packet ID filter using the specified packet ID.
	 * 
	 * @param packetID
	 *            the packet ID to filter for.
	 */
	public PacketIDFilter(String packetID) {
		this.packetID = packetID;
	}

	@Override
	public boolean accept(PAPacket packet) {
		return packetID != null && packet != null && packetID.equals(packet.getPacketID());
	}
}
