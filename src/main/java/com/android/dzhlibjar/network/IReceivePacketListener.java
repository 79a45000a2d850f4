/*
 * Callback for incoming responses: all of them, and those matched to the request that caused them.
 */
package com.android.dzhlibjar.network;

import com.android.dzhlibjar.network.packet.IRequest;
import com.android.dzhlibjar.network.packet.IResponse;

/**接收消息回调接口*/
public interface IReceivePacketListener {

	public void receivePacket(IResponse response);

	public void receiveCorrespondingPacket(IRequest request, IResponse response);
}
