/*
 * Listener contract that extends the packet processor listener with an onErrorPacket callback
 * taking an error code, a resource id and the packet.
 */
package com.pingan.paimkit.connect.processor.error;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.packets.packets.PacketProcessorListener;

/**
 * 错误packet 
 */
public interface ErrorPacketProcessorListener extends PacketProcessorListener {

    void onErrorPacket(String errorCode,int errorResourceId,PAPacket packet);
}
