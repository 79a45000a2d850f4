/*
 * Process-wide dispatcher. On first use it registers itself with PAIMApi as both filter and
 * listener. It keeps one processor instance per class, created by reflection, so each class needs
 * an accessible no-argument constructor and must extend BasePacketProcessor. Each incoming packet
 * goes to every registered processor whose accept returns true. The handler set here is copied
 * into processors only when they are created.
 */
package com.pingan.core.im.client.app.packets.packets;

import android.content.Context;
import android.os.Handler;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.client.app.packets.PacketListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class PacketProcessorManager implements PacketFilter, PacketListener {
	private static PacketProcessorManager instance;
	protected static final String TAG = PacketProcessorManager.class.getSimpleName();

	/**
	 * Gets one entry per add call, so a class added twice appears twice here, while the map holds
	 * a single instance for it.
	 */
	private ArrayList<Class<?>> listPacketProcessor = null;
	private HashMap<Class<?>, BasePacketProcessor> packetProcessorMap = null;

	private PacketProcessorManager() {
		listPacketProcessor = new ArrayList<Class<?>>();
		packetProcessorMap = new HashMap<Class<?>, BasePacketProcessor>();
		// accept below always returns true, so every packet PAIMApi delivers reaches processPacket
		// here.
		PAIMApi.getInstance().addPacketListener(this, this);
	}

	/**
	 * The first call builds the manager and so registers it; later calls return the same object.
	 */
	public static PacketProcessorManager getInstance() {
		if (instance == null) {
			instance = new PacketProcessorManager();
		}
		return instance;
	}

	/**
	 * 添加一个包处理器，可以动态的添加包处理器。
	 * 
	 * @param PacketProcessor
	 *            包处理器类。由此类创建示例。
	 */
	public void addPacketProcessor(Class<?> PacketProcessor) {

		listPacketProcessor.add(PacketProcessor);
		// A class already in the map keeps its existing instance and listeners. A failed
		// construction is printed and leaves the map unchanged. A class that is not a
		// BasePacketProcessor makes the cast throw, and that is not caught.
		if (packetProcessorMap.get(PacketProcessor) == null) {
			BasePacketProcessor exInstance = null;
			try {
				exInstance = (BasePacketProcessor) PacketProcessor.newInstance();
				// Copies the current handler; calling setHandler later does not reach processors
				// that already exist.
				exInstance.setHandler(handler);
				packetProcessorMap.put(PacketProcessor, exInstance);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addPacketProcessor(Class<?> PacketProcessor, Context mContext) {
		listPacketProcessor.add(PacketProcessor);
		
		// If the class is already registered, mContext is not applied to the existing instance.
		if (packetProcessorMap.get(PacketProcessor) == null) {
			BasePacketProcessor exInstance = null;
			try {
				exInstance = (BasePacketProcessor) PacketProcessor.newInstance();
				exInstance.setContext(mContext);
				exInstance.setHandler(handler);
				packetProcessorMap.put(PacketProcessor, exInstance);
				
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}

	public BasePacketProcessor getPacketProcessor(Class<?> PacketProcessor) {
		return packetProcessorMap.get(PacketProcessor);
	}

	/**
	 * Drops the instance together with its bound listeners, and one list entry. A later bind
	 * builds a fresh instance.
	 */
	public void removePacketProcessor(Class<?> PacketProcessor) {
		packetProcessorMap.remove(PacketProcessor);
		listPacketProcessor.remove(PacketProcessor);
	}

	/**
	 * Creates the processor on demand, so a listener can be bound without addPacketProcessor. An
	 * instance made here has no context.
	 */
	public void bindPacketProcessorListener(Class<?> PacketProcessor, PacketProcessorListener packetProcessorListener) {
		BasePacketProcessor exInstance = packetProcessorMap.get(PacketProcessor);
		if (exInstance == null) {
			try {
				exInstance = (BasePacketProcessor) PacketProcessor.newInstance();
				exInstance.setHandler(handler);
				packetProcessorMap.put(PacketProcessor, exInstance);
				
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
		// Null only when construction failed; the listener is then silently not bound.
		if (exInstance != null) {
			exInstance.addPacketProcessorListener(packetProcessorListener);
		}
	}
	
	public void unbindPacketProcessorListener(Class<?> PacketProcessor, PacketProcessorListener packetProcessorListener) {
		BasePacketProcessor exInstance = packetProcessorMap.get(PacketProcessor);
		if (exInstance != null) {
			exInstance.removePacketProcessorListener(packetProcessorListener);
		}
	}
	
	@Override
	public void processPacket(PAPacket packet) {

		// The map's iteration order is unspecified, and processPacket's result is ignored, so one
		// processor claiming a packet does not stop the others.
		Collection<BasePacketProcessor> list = packetProcessorMap.values();
		for (BasePacketProcessor exInstance : list) {
			// The flag is read for each processor. When it is true, a throw is printed and the
			// loop moves on. When it is false, the throw propagates and the remaining processors
			// never see the packet.
			if (PAIMApi.isIS_CATCH_PROCESS_PACKET_EXCEPTION()) {
				try {
					if (exInstance.accept(packet)) {
						exInstance.processPacket(packet);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (exInstance.accept(packet)) {
					exInstance.processPacket(packet);
				}
			}

		}

	}

	@Override
	public boolean accept(PAPacket packet) {
		return true;
	}

	/**
	 * Bypasses accept. An unregistered class does nothing.
	 */
	public void processPacketWithProcessor(Class<?> PacketProcessor, PAPacket packet) {
		BasePacketProcessor exInstance = packetProcessorMap.get(PacketProcessor);
		if (exInstance != null) {
			exInstance.processPacket(packet);
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private Handler handler;
}
