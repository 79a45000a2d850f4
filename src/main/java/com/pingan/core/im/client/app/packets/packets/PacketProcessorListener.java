package com.pingan.core.im.client.app.packets.packets;

import com.pingan.core.im.aidl.PAPacket;

public interface PacketProcessorListener {
	/**
	 * @param paPacket
	 *            要处理的包
	 * @param ext_what
	 *            额外的参数，作为标识，可以是任意int值
	 * @param ext_obj
	 *            额外的对象，作为标识，可以是任意对象
	 */
	public boolean processPacket(PAPacket paPacket, int ext_what, Object ext_obj);
}
