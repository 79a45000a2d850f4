/*
 * Error-packet listener whose callbacks do nothing: processPacket always returns false and
 * onErrorPacket ignores its arguments.
 */
package com.pingan.paimkit.connect.processor.listener;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.paimkit.connect.processor.error.ErrorPacketProcessorListener;

public class GroupKickedListener implements ErrorPacketProcessorListener{

	@Override
	public boolean processPacket(PAPacket packet, int requestCode, Object obj) {
		return false;
	}

	@Override
	public void onErrorPacket(String errorType, int errorCode, PAPacket packet) {

	}
}
