/*
 * Matches receipt packets and, after reading the body's touser field, returns whatever
 * onPacketProcessorListener returns.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;

public class ReciptMessageProcessor extends MessagePacketProcessor {
	
	@Override
	public boolean accept(PAPacket packet) {		
		return super.accept(packet) && isReciptMessage(packet);
	}
	
	@Override
	protected boolean processPacket(PAPacket packet) {
		packet.getValue("body", "msgID");
		String toJid = packet.getValue("body", "touser");
		toJid = jidManipulator.getUsername(toJid);
		return onPacketProcessorListener(packet);
	}
}
