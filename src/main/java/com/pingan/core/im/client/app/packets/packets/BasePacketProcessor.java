/*
 * Base for packet processors. Each one keeps a set of listeners, and its default processing hands
 * a packet to all of them and reports whether any claimed it. Subclasses choose packets through
 * accept. Context and handler are set after construction, as PacketProcessorManager does right
 * after newInstance.
 */
package com.pingan.core.im.client.app.packets.packets;

import android.content.Context;
import android.os.Handler;

import com.pingan.core.im.aidl.PAPacket;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BasePacketProcessor {
	protected String TAG = this.getClass().getSimpleName();

	/**
	 * Listeners are the keys of a concurrent map, so adding one twice keeps a single entry, and
	 * iterating while others add or remove does not throw ConcurrentModificationException.
	 */
	private ConcurrentHashMap<PacketProcessorListener, Boolean> mPacketProcessorListener = new ConcurrentHashMap<PacketProcessorListener, Boolean>();
	
	/**
	 * Live key-set view: later add and remove calls show up here without reassignment.
	 */
	protected Set<PacketProcessorListener> packetlisteners = mPacketProcessorListener.keySet();

	public void addPacketProcessorListener(PacketProcessorListener packetprocessorlistener) {
		mPacketProcessorListener.put(packetprocessorlistener, true);
	}

	public void removePacketProcessorListener(PacketProcessorListener packetprocessorlistener) {
		mPacketProcessorListener.remove(packetprocessorlistener);
	}

	protected boolean onPacketProcessorListener(PAPacket paPacket) {
		boolean paprocessed = false;
		// Every listener is called even after one returns true. For example, listeners returning
		// false, true, false give true, and an empty set gives false.
		for (PacketProcessorListener l : packetlisteners) {
			if (l == null) {
				continue;
			}
			// Listeners get 0 and null as the extra identifiers, since this path has none to pass.
			if (l.processPacket(paPacket, 0, null)) {
				paprocessed = true;
			}
		}
		return paprocessed;
	}
	
	/**
	 * 处理packet包
	 * 
	 * @param paPacket 传递过来的PAPacket包，可能经过一定逻辑转向，也可能直接进入处理器。
	 * 
	 * @return 返回true表示处理完成，返回false表示未作处理。
	 */
	protected boolean processPacket(PAPacket paPacket) {
		return onPacketProcessorListener(paPacket);
	}

	/**
	 * Set from outside; it stays null until setContext is called.
	 */
	protected Context context;

	protected Handler handler;

	/**
	 * The manager calls processPacket only for packets this returns true for.
	 */
	public abstract boolean accept(PAPacket packet);

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
