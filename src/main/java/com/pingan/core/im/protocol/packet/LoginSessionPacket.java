/*
 * Builds the login packet of type 0: a loginsession element with the given id attribute, holding
 * the XML-escaped session text in a session element.
 */
package com.pingan.core.im.protocol.packet;

import com.pingan.core.im.utils.StringUtils;

/**
 * 长连接建立后发送的 LoginSession 登陆包（协议类型 0）。
 */
public class LoginSessionPacket extends BaseIMProtocolPacket {
	public static final short TYPE = 0;

	public LoginSessionPacket(String packetId, String loginSession) {
		super("<loginsession xmlns=\"paic:loginsession\" id=\"" + packetId + "\"><session>" + StringUtils.escapeForXML(loginSession)
				+ "</session></loginsession>", TYPE);
	}
}
