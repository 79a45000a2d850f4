/*
 * Detects IQ error packets whose error code is 409 and responds by asking IMController to log the
 * client out, then reports the packet handled.
 */
package com.pingan.paimkit.connect.processor.iq;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.IQPacketProcessor;

public class KickIQPacketProcessor extends IQPacketProcessor {

	@Override
	public boolean accept(PAPacket packet) {
		return super.accept(packet) && isKickIQ(packet);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		PALog.i(TAG, "用户在别处登录 被T："+ packet);
		IMController.sendingLogoutClient();
		return true;
	}

	/**
	 * The code attribute is compared as text with "409", so a missing error child or a missing
	 * code attribute yields false.
	 */
	public boolean isKickIQ(PAPacket packet) {
		if(packet.getChild("error")!=null){
			return String.valueOf(409).equalsIgnoreCase(packet.getChild("error").getAttribute("code"));
		}else{
			return false;
		}
	}
}
