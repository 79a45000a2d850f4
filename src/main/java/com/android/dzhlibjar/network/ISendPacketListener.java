/*
 * Callback given each request as it is sent.
 */
package com.android.dzhlibjar.network;

import com.android.dzhlibjar.network.packet.IRequest;

/** 发送消息回调接口 */
public interface ISendPacketListener {

	public void sendPacket(IRequest request);
}
