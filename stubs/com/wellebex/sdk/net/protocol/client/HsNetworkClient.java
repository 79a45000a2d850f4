package com.wellebex.sdk.net.protocol.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.sdk.biz.network.listener.ResponseListener;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.net.client.listener.NetEventListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the broker SDK's network client, written from its callers. It keeps one TCP
 * connection to the current site ("host:port", set by the app from its site settings), sends each
 * packet framed with a 4-byte length, reads replies on its own thread and hands each one back as a
 * {@link NetworkEvent}: to the Handler given with the request (Message.what = function id,
 * Message.obj = the event) or to a {@link ResponseListener}. A request with no reply within the
 * timeout, or that cannot be sent, comes back as a failure event (return code -1).
 */
public class HsNetworkClient {

    private static final String TAG = "HsNetworkClient";
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static HsNetworkClient instance;

    private final AtomicInteger nextId = new AtomicInteger(1000000);
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<Integer, Pending>();
    private final CopyOnWriteArrayList<NetEventListener> listeners = new CopyOnWriteArrayList<NetEventListener>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "hs-net-timer");
            t.setDaemon(true);
            return t;
        }
    });
    private final Object sendLock = new Object();
    private final java.util.concurrent.atomic.AtomicLong trafficBytes = new java.util.concurrent.atomic.AtomicLong();

    private Context context;
    private volatile String currentAddress;
    private volatile String sessionId;
    /** Subsystem of the login that gave the current session (103 trade, 112 margin), 0 when none. */
    private volatile int sessionSubSystemNo;
    /** Subsystem of each login reply's session, for when the app makes that session the current one again. */
    private final Map<String, Integer> loginSubSystems = new ConcurrentHashMap<String, Integer>();
    private volatile boolean logEnabled;
    private volatile long timeoutMs = 15000;
    private Socket socket;
    private DataOutputStream out;
    private String connectedAddress;

    private static class Pending {
        final int functionId;
        final Handler handler;
        final ResponseListener listener;
        final long start;
        ScheduledFuture<?> timeout;
        /** Set by the first answer (reply or failure); the id stays taken until a handler has it. */
        final java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();

        Pending(int functionId, Handler handler, ResponseListener listener) {
            this.functionId = functionId;
            this.handler = handler;
            this.listener = listener;
            this.start = System.currentTimeMillis();
        }
    }

    public static synchronized HsNetworkClient getInstance() {
        if (instance == null) {
            instance = new HsNetworkClient();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        Integer subSystemNo = sessionId == null ? null : loginSubSystems.get(sessionId);
        this.sessionSubSystemNo = subSystemNo == null ? 0 : subSystemNo;
    }

    /** Subsystem of the login that gave the current session (112 for a credit account), 0 when none. */
    public int getSessionSubSystemNo() {
        return sessionSubSystemNo;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    /** Site to use from now on ("host:port"); an open connection to another site is closed. */
    public void setCurrentAddress(String address) {
        if (address != null && address.equals(currentAddress)) {
            return;
        }
        this.currentAddress = address;
        synchronized (sendLock) {
            closeQuietly();
        }
    }

    public void setTimeout(long millis) {
        this.timeoutMs = millis;
    }

    public boolean isConnected() {
        synchronized (sendLock) {
            return socket != null && socket.isConnected() && !socket.isClosed();
        }
    }

    /** Opens the connection to the current site now; false when it cannot be reached. */
    public boolean connect() {
        synchronized (sendLock) {
            try {
                ensureConnected();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    public void disconnect() {
        synchronized (sendLock) {
            closeQuietly();
        }
    }

    /** Bytes sent and received since the start or the last reset. */
    public long getTrafficBytes() {
        return trafficBytes.get();
    }

    public void resetTraffic() {
        trafficBytes.set(0);
    }

    /** Forgets the requests still waiting for a reply; their replies will not be handed out. */
    public void cancelPending() {
        for (Pending p : pending.values()) {
            if (p.timeout != null) {
                p.timeout.cancel(false);
            }
        }
        pending.clear();
    }

    public void addListener(NetEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetEventListener listener) {
        listeners.remove(listener);
    }

    /** Sends a packet; the reply goes to the handler. Returns the request id (event id). */
    public int send(TablePacket packet, Handler handler) {
        return send(packet, handler, null);
    }

    /** Sends a packet; the reply goes to the listener. Returns the request id (event id). */
    public int send(TablePacket packet, ResponseListener listener) {
        return send(packet, null, listener);
    }

    private int send(final TablePacket packet, Handler handler, ResponseListener listener) {
        final Pending p = new Pending(packet.getFunctionId(), handler, listener);
        // The request's event id is its function id, as the screens compare it (722 == event.getEventId(),
        // requestId = 401); while a request of the same function still waits, the new one takes a number of
        // its own, so that the screens' replies to two such requests stay apart.
        int next = packet.getFunctionId();
        if (next <= 0 || pending.putIfAbsent(next, p) != null) {
            do {
                next = nextId.getAndIncrement();
            } while (pending.putIfAbsent(next, p) != null);
        }
        final int id = next;
        packet.setRequestId(id);
        if (packet.getSessionId() == null) {
            packet.setSessionId(sessionId);
        }
        p.timeout = timer.schedule(new Runnable() {
            public void run() {
                fail(id, "网络请求超时");
            }
        }, timeoutMs, TimeUnit.MILLISECONDS);
        final byte[] body = packet.toByteArray();
        timer.execute(new Runnable() {
            public void run() {
                synchronized (sendLock) {
                    try {
                        ensureConnected();
                        out.writeInt(body.length);
                        out.write(body);
                        out.flush();
                        trafficBytes.addAndGet(4 + body.length);
                        if (logEnabled) {
                            Log.d(TAG, "sent function " + packet.getFunctionId() + " id " + id);
                        }
                    } catch (IOException e) {
                        closeQuietly();
                        fail(id, "网络连接失败");
                    }
                }
            }
        });
        return id;
    }

    private void ensureConnected() throws IOException {
        if (socket != null && !socket.isClosed() && currentAddress != null && currentAddress.equals(connectedAddress)) {
            return;
        }
        closeQuietly();
        String addr = currentAddress;
        if (addr == null || addr.indexOf(':') < 0) {
            throw new IOException("no site address");
        }
        int colon = addr.lastIndexOf(':');
        String host = addr.substring(0, colon).trim();
        int port = Integer.parseInt(addr.substring(colon + 1).trim());
        final Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        s.setTcpNoDelay(true);
        socket = s;
        out = new DataOutputStream(s.getOutputStream());
        connectedAddress = addr;
        final DataInputStream in = new DataInputStream(s.getInputStream());
        Thread reader = new Thread(new Runnable() {
            public void run() {
                readLoop(s, in, addr);
            }
        }, "hs-net-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(Socket s, DataInputStream in, String addr) {
        try {
            while (true) {
                int n = in.readInt();
                byte[] body = new byte[n];
                in.readFully(body);
                trafficBytes.addAndGet(4 + n);
                TablePacket head = new TablePacket(body);
                NetworkEvent ev = NetworkEvent.fromReply(head.getRequestId(), body);
                ev.setServerUrl(addr);
                if (ev.getLoginToken() != null && ev.getLoginToken().length() > 0) {
                    sessionId = ev.getLoginToken();
                    sessionSubSystemNo = head.getSubSystemNo();
                    loginSubSystems.put(ev.getLoginToken(), head.getSubSystemNo());
                }
                deliver(head.getRequestId(), ev);
            }
        } catch (IOException e) {
            synchronized (sendLock) {
                if (socket == s) {
                    closeQuietly();
                }
            }
        }
    }

    private void deliver(final int id, NetworkEvent ev) {
        Pending waiting = pending.get(id);
        final Pending p = waiting != null && waiting.answered.compareAndSet(false, true) ? waiting : null;
        if (p != null) {
            if (p.timeout != null) {
                p.timeout.cancel(false);
            }
            ev.setTimes(p.start, System.currentTimeMillis());
        }
        for (NetEventListener l : listeners) {
            l.onNetEvent(ev);
        }
        if (p == null) {
            return;
        }
        if (p.handler != null) {
            final Message m = p.handler.obtainMessage(ev.getFunctionId(), ev);
            // The id is freed when the handler takes the reply, not when it is read: a screen that
            // sends several requests of one function in one go (the quotes home's indices and
            // rankings) gets an id of its own for each, even when a reply is read before the next
            // request is sent.
            boolean posted = p.handler.post(new Runnable() {
                public void run() {
                    pending.remove(id, p);
                    p.handler.dispatchMessage(m);
                }
            });
            if (!posted) {
                pending.remove(id, p);
            }
        } else {
            pending.remove(id, p);
            if (p.listener != null) {
                p.listener.onResponse(ev);
            }
        }
    }

    private void fail(int id, String info) {
        Pending p = pending.get(id);
        if (p == null || p.answered.get()) {
            return;
        }
        NetworkEvent ev = NetworkEvent.failure(id, p.functionId, info);
        ev.setServerUrl(currentAddress);
        deliver(id, ev);
    }

    private void closeQuietly() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
        connectedAddress = null;
    }
}
