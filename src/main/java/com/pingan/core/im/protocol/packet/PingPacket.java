/*
 * Builds the keep-alive packet of type 2: an XMPP ping iq request with a fresh id from
 * PAPacket.nextID and the escaped jid as sender.
 */
package com.pingan.core.im.protocol.packet;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.utils.StringUtils;

/**
 * 心跳包（协议类型 2）。
 */
public class PingPacket extends BaseIMProtocolPacket {
	public static final short TYPE = 2;

	public PingPacket(String jid) {
		super("<iq type=\"get\" id=\"" + PAPacket.nextID() + "\" from=\"" + StringUtils.escapeForXML(jid) + "\"><ping xmlns=\"urn:xmpp:ping\"/></iq>", TYPE);
	}
}
