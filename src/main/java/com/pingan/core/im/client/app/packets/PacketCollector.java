/*
 * Buffers the packets that pass its filter so that a sender can block for a reply. The event hub
 * calls processPacket for each incoming packet, nextResult takes them in arrival order with a
 * timeout, and cancel unregisters the collector from the hub.
 */
package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.client.IMClientEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 收集通过过滤器的报文，供同步发送等待应答。
 */
public class PacketCollector {
	private final IMClientEvent clientEvent;
	private final PacketFilter packetFilter;
	/**
	 * Holds up to 500 packets; offer drops any further ones instead of blocking the dispatching
	 * thread.
	 */
	private final LinkedBlockingQueue<PAPacket> resultQueue = new LinkedBlockingQueue<PAPacket>(500);
	private boolean cancelled = false;

	public PacketCollector(IMClientEvent clientEvent, PacketFilter packetFilter) {
		this.clientEvent = clientEvent;
		this.packetFilter = packetFilter;
	}

	/**
	 * 不再收集，并从事件分发中移除。
	 */
	public void cancel() {
		if (!cancelled) {
			cancelled = true;
			clientEvent.removePacketCollector(this);
		}
	}

	public PacketFilter getPacketFilter() {
		return packetFilter;
	}

	/**
	 * 等待下一个报文，超时返回 null。
	 */
	public PAPacket nextResult(long timeout) {
		try {
			return resultQueue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	public void processPacket(PAPacket packet) {
		if (packet == null || cancelled) {
			return;
		}
		// A null filter accepts every packet.
		if (packetFilter == null || packetFilter.accept(packet)) {
			resultQueue.offer(packet);
		}
	}
}
