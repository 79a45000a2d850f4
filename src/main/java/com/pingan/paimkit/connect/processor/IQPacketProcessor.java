/*
 * A base packet processor that accepts only non-null packets named "iq" and leaves their handling
 * to subclasses.
 */
package com.pingan.paimkit.connect.processor;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.packets.packets.BasePacketProcessor;

public class IQPacketProcessor extends BasePacketProcessor {

	protected String TAG = getClass().getSimpleName();

	@Override
	public boolean accept(PAPacket packet) {
		return packet == null ? false : "iq".equals(packet.getElementName());
	}
}
