package com.pingan.core.im.client.app.client;

import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.IMConnectStateListener;
import com.pingan.core.im.client.app.PAIMStateListener;
import com.pingan.core.im.client.app.packets.PacketCollector;
import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.client.app.packets.PacketInterceptor;
import com.pingan.core.im.client.app.packets.PacketListener;
import com.pingan.core.im.packet.StatusPacket;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A IMClientEvent holds the client side listeners, collectors and interceptors
 * and dispatches packets and IM connection states to them.
 */

public class IMClientEvent {

    /**
     * This is static, so one set is shared by every IMClientEvent. CopyOnWriteArraySet drops
     * duplicates and allows iteration while others add or remove.
     */
    private static final Set<ConnectionCreationListener> connectionEstablishedListeners =
            new CopyOnWriteArraySet<ConnectionCreationListener>();

    /**
     * Packet and status-packet listeners run on this one thread, in submission order.
     */
    private ExecutorService listenerExecutor;
    /**
     * Connection states get their own thread so a slow packet listener cannot delay state updates.
     */
    private ExecutorService listenerIMConnectStateExecutor;

    /**
     * Copy-on-write: each dispatch iterates a snapshot, so a listener added or removed during a
     * dispatch only affects later states.
     */
    private final Collection<PAIMStateListener> connectionListeners =
        new CopyOnWriteArrayList<PAIMStateListener>();
    /**
     * Collectors are fed on the caller's thread in processPacket, not on an executor.
     */
    private final Collection<PacketCollector> collectors = new ConcurrentLinkedQueue<PacketCollector>();
    /**
     * Keyed by the listener, so registering the same listener again replaces its filter instead of
     * adding a second entry.
     */
    private final Map<PacketListener, ListenerWrapper> recvListeners = new ConcurrentHashMap<PacketListener,ListenerWrapper>();
    private final Map<PacketListener, ListenerWrapper> sendListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();
    private final Map<PacketInterceptor, InterceptorWrapper> interceptors = new ConcurrentHashMap<PacketInterceptor, InterceptorWrapper>();
    private final Collection<PacketListener> statusPacketlisteners=new CopyOnWriteArrayList<PacketListener>();
    public IMClientEvent() {
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        listenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(final Runnable runnable) {
                Thread thread = new Thread(runnable, "IMPacketExecutor");
                // Daemon, so an idle worker does not keep the JVM running.
                thread.setDaemon(true);
                return thread;
            }
        });
        listenerIMConnectStateExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(final Runnable runnable) {
                Thread thread = new Thread(runnable, "IMConnectStateExecutor");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Adds a listener that will be notified of new IMClientEvent creation.
     *
     * @param connectionCreationListener a ConnectionCreationListener.
     */
    public static void addConnectionCreationListener(ConnectionCreationListener connectionCreationListener) {
        connectionEstablishedListeners.add(connectionCreationListener);
    }

    /**
     * Removes a listener that was interested in IMClientEvent creation events.
     *
     * @param connectionCreationListener a ConnectionCreationListener.
     */
    public static void removeConnectionCreationListener(ConnectionCreationListener connectionCreationListener) {
        connectionEstablishedListeners.remove(connectionCreationListener);
    }

    /**
     * 外部直接调用connectionEstablishedListeners
     */
    protected static Collection<ConnectionCreationListener> getConnectionCreationListeners() {
        // A read-only view backed by the live set, so later adds and removes show through it.
        return Collections.unmodifiableCollection(connectionEstablishedListeners);
    }

    /**
     * Adds a connection listener that will be notified of IM service state changes.
     *
     * @param connectionListener a connection listener.
     */
    public void addConnectionListener(PAIMStateListener connectionListener) {
        // Null is ignored, and a listener already present is not added twice.
        if (connectionListener == null) {
            return;
        }
        
        if (!connectionListeners.contains(connectionListener)) {
            connectionListeners.add(connectionListener);
        }
    }

    /**
     * Removes a connection listener.
     *
     * @param connectionListener a connection listener.
     */
    public void removeConnectionListener(PAIMStateListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }

    /**
     * 直接调取PAIMStateListener
     */
    protected Collection<PAIMStateListener> getConnectionListeners() {
        // Returns the live list, not a copy; changes made through it affect dispatch.
        return connectionListeners;
    }
    
    /**
     * Adds a listener that will be notified of incoming status packets.
     *
     * @param statusPacketlistener a PacketListener.
     */
    public void addStatusPacketlistener(PacketListener statusPacketlistener) {
        if (statusPacketlistener == null) {
            return;
        }
        
        if (!statusPacketlisteners.contains(statusPacketlistener)) {
            statusPacketlisteners.add(statusPacketlistener);
        }
    }
    
    /**
     * Removes a statusPacketlistener listener.
     *
     * @param statusPacketlistener a statusPacketlistener listener.
     */
    public void removeStatusPacketlistener(PacketListener statusPacketlistener) {
        statusPacketlisteners.remove(statusPacketlistener);
    }

    /**
     * 直接调取PacketListener
     */
    protected Collection<PacketListener> getStatusPacketlisteners() {
        return statusPacketlisteners;
    }

    /**
     * 创建一个新的PAPacket收集器
     */
    public PacketCollector createPacketCollector(PacketFilter packetFilter) {
        // The collector is registered at once and receives packets until removePacketCollector is
        // called.
        PacketCollector collector = new PacketCollector(this, packetFilter);
        // Add the collector to the list of active collector.
        collectors.add(collector);
        return collector;
    }

    /**
     * Removes a packet collector.
     *
     * @param collector a packet collector.
     */
    public void removePacketCollector(PacketCollector collector) {
        collectors.remove(collector);
    }

    /**
     * Returns a list of all the packet collectors created for this connection.
     *
     * @return all the packet collectors.
     */
    public Collection<PacketCollector> getPacketCollectors() {
        return collectors;
    }


    /**
     * 注册一个新的过滤监听器，封装后并添加到listener
     */
    public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (packetListener == null) {
            // Unlike addConnectionListener, a null listener is an error here. A null filter
            // accepts every packet.
            throw new NullPointerException("Packet listener is null.");
        }
        ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
        recvListeners.put(packetListener, wrapper);
    }

    /**
     * Removes a packet listener.
     *
     * @param packetListener the packet listener to remove.
     */
    public void removePacketListener(PacketListener packetListener) {
        recvListeners.remove(packetListener);
    }

    /**
     * 直接调取PacketListeners
     */
    protected Map<PacketListener, ListenerWrapper> getPAPacketListeners() {
        return recvListeners;
    }

    /**
     * 自己发送报文,注册监听器
     */
    public void addPacketSendingListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (packetListener == null) {
            throw new NullPointerException("Packet listener is null.");
        }
        ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
        sendListeners.put(packetListener, wrapper);
    }

    /**
     * Removes a packet listener for sending packets from this IMClientEvent.
     *
     * @param PAPacketListener the packet listener to remove.
     */
    public void removePacketSendingListener(PacketListener PAPacketListener) {
        sendListeners.remove(PAPacketListener);
    }

    /**
     * 直接调取getPacketSendingListeners
     */
    protected Map<PacketListener, ListenerWrapper> getPacketSendingListeners() {
        return sendListeners;
    }

    /**
     * Process all packet listeners for sending packets.
     *
     * @param packet the packet to process.
     */
    protected void firePacketSendingListeners(PAPacket packet) {
        // Notify the listeners of the new sent packet
        for (ListenerWrapper listenerWrapper : sendListeners.values()) {
            // Sending listeners run synchronously on the caller's thread, unlike received packets.
            listenerWrapper.notifyListener(packet);
        }
    }

    /**
     * Adds a packet interceptor whose interceptPacket() method is called
     * for packets accepted by the packet filter.
     *
     * @param packetInterceptor the packet interceptor to notify of packets.
     * @param packetFilter the packet filter to use.
     */
    public void addPacketInterceptor(PacketInterceptor packetInterceptor, PacketFilter packetFilter) {
        if (packetInterceptor == null) {
            throw new NullPointerException("Packet interceptor is null.");
        }
        InterceptorWrapper interceptorWrapper = new InterceptorWrapper(packetInterceptor, packetFilter);
        interceptors.put(packetInterceptor, interceptorWrapper);
    }

    /**
     * Removes a packet interceptor.
     *
     * @param packetInterceptor the packet interceptor to remove.
     */
    public void removePacketInterceptor(PacketInterceptor packetInterceptor) {
        interceptors.remove(packetInterceptor);
    }

    /**
     * 直接调取
     */
    protected Map<PacketInterceptor, InterceptorWrapper> getPacketInterceptors() {
        return interceptors;
    }

    /**
     * Process interceptors. Interceptors may modify the packet.
     *
     * @param packet the packet to pass to the interceptors
     */
    protected void firePacketInterceptors(PAPacket packet) {
        // Null packets are skipped. Interceptors run synchronously, so any change they make to the
        // packet is in place when this returns.
        if (packet != null) {
            for (InterceptorWrapper interceptorWrapper : interceptors.values()) {
                interceptorWrapper.notifyListener(packet);
            }
        }
    }

    /**
     * 处理service推送过来的报文
     */
    public void processPacket(PAPacket packet) {
        if (packet == null) {
            return;
        }
        // Collectors see the packet first and synchronously; listeners get it later on
        // IMPacketExecutor.
        for (PacketCollector collector : getPacketCollectors()) {
            collector.processPacket(packet);
        }
        // Deliver the incoming packet to listeners.
        listenerExecutor.submit(new ListenerNotification(packet));

    }
    
    /**
     * 监听statuspacket
     */
    public void processStatusPacket(StatusPacket packet){
        if (packet == null) {
            return;
        }
        // Shares the packet executor, so status packets and regular packets reach listeners in the
        // order they were submitted.
        listenerExecutor.submit(new ListenerStatusPacketNotification(packet));
    }
    
    /**
     * 临听IM状态的连接状态报文
     */
    public void processIMConnectState(IMConnectState statePacket){
        // States are delivered one at a time, in submission order, on IMConnectStateExecutor.
        listenerIMConnectStateExecutor.submit(new IMConnectStateNotification(statePacket));
    }
    
    /**
     * 聆听状态报文通知
     */
    private class IMConnectStateNotification implements Runnable{
        private IMConnectState statePacket;
        public IMConnectStateNotification(IMConnectState packet) {
            this.statePacket=packet;
        }
        public void run() {
            Iterator<PAIMStateListener> iter=connectionListeners.iterator();
            if(iter==null)
                return ;
            while(iter.hasNext()){
                // Each listener has its own try, so one that throws does not stop the others from
                // getting this state.
                try {
                    PAIMStateListener lis=iter.next();
                    // Every listener gets the type and code; only an IMConnectStateListener also
                    // gets the whole state object.
                    lis.onIMServiceStateChange(statePacket.getType(), statePacket.getCode());
                    if(lis instanceof IMConnectStateListener){
                        ((IMConnectStateListener)lis).onIMConnectState(statePacket);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 报文通知
     */
    private class ListenerNotification implements Runnable {

        private PAPacket packet;

        public ListenerNotification(PAPacket packet) {
            this.packet = packet;
        }

        public void run() {
            // ConcurrentHashMap iteration has no fixed order, so listeners must not rely on
            // running before or after each other.
            for (ListenerWrapper listenerWrapper : recvListeners.values()) {
                try {
                    listenerWrapper.notifyListener(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * statusPacket 报文通知
     */
    private class ListenerStatusPacketNotification implements Runnable {

        private StatusPacket packet;

        public ListenerStatusPacketNotification(StatusPacket packet) {
            this.packet = packet;
        }

        public void run() {
            // Null entries are skipped, and no filter applies to status packets.
            for (PacketListener listener : getStatusPacketlisteners()) {
                try {
                    if(listener!=null)
                        listener.processPacket(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 拦截器与过滤器的包装
     */
    protected static class InterceptorWrapper {

        private PacketInterceptor packetInterceptor;
        private PacketFilter packetFilter;

        public InterceptorWrapper(PacketInterceptor packetInterceptor, PacketFilter packetFilter) {
            this.packetInterceptor = packetInterceptor;
            this.packetFilter = packetFilter;
        }

        /**
         * Matches either another wrapper with an equal interceptor or the bare interceptor itself;
         * the filter is not compared.
         */
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }
            if (object instanceof InterceptorWrapper) {
                return ((InterceptorWrapper) object).packetInterceptor.equals(this.packetInterceptor);
            }
            else if (object instanceof PacketInterceptor) {
                return object.equals(this.packetInterceptor);
            }
            return false;
        }

        public void notifyListener(PAPacket packet) {
            // A null filter means every packet is accepted.
            if (packetFilter == null || packetFilter.accept(packet)) {
                packetInterceptor.interceptPacket(packet);
            }
        }
    }

    /**
     * 监听器的定制
     *
     */
    protected static class ListenerWrapper {

        private PacketListener PAPacketListener;
        private PacketFilter packetFilter;

        /**
         * The add methods reject a null listener before building a wrapper, so notifyListener can
         * call it directly.
         */
        public ListenerWrapper(PacketListener PAPacketListener, PacketFilter packetFilter) {
            this.PAPacketListener = PAPacketListener;
            this.packetFilter = packetFilter;
        }

        public void notifyListener(PAPacket packet) {
            if (packetFilter == null || packetFilter.accept(packet)) {
                PAPacketListener.processPacket(packet);
            }
        }
    }
}
