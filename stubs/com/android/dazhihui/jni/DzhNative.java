/*
 * Stand-in for the native socket library behind DzhNative (a JNI library that does not ship with
 * the sources), written from its callers in com.android.dzhlibjar.network: it opens plain TCP
 * connections with java.net.Socket, sends bytes, and hands every chunk it reads to the receiver
 * registered for the connection on a reader thread.
 */
package com.android.dazhihui.jni;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DzhNative {

    /** Receives the bytes read from a connection, or the failure that ended it. */
    public interface IDispatchReceive {
        void receiveData(byte[] data);

        void exception(int type);
    }

    private static final int CONNECT_TIMEOUT = 15000;
    private static DzhNative instance;

    private final Map<Integer, Connection> connections = new ConcurrentHashMap<Integer, Connection>();
    private final AtomicInteger nextFd = new AtomicInteger(1);

    public static synchronized DzhNative getInstance() {
        if (instance == null) {
            instance = new DzhNative();
        }
        return instance;
    }

    /**
     * Connects to host:port and returns a connection id, or -1 when the connection fails. A proxy
     * cannot carry this raw socket protocol, so the proxy arguments are not used.
     */
    public int createConnection(String host, int port, String proxyHost, int proxyPort, int proxyType) {
        if (host == null || host.length() == 0 || port <= 0) {
            return -1;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return -1;
        }
        int fd = nextFd.getAndIncrement();
        connections.put(fd, new Connection(fd, socket));
        return fd;
    }

    public void registDispatchReceive(IDispatchReceive receiver, int fd) {
        Connection connection = connections.get(fd);
        if (connection == null) {
            if (receiver != null) {
                receiver.exception(-1);
            }
            return;
        }
        connection.startReading(receiver);
    }

    public void send(byte[] data, int fd) {
        Connection connection = connections.get(fd);
        if (connection == null || data == null) {
            return;
        }
        connection.write(data);
    }

    public void closeConnection(int fd) {
        Connection connection = connections.remove(fd);
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Closes every open connection and stops their reader threads. The receiver of each is told
     * (exception), as its owner did not close it: one library's reset must not leave another's
     * connection looking open.
     */
    public void closeAllRoutine() {
        for (Connection connection : new ArrayList<Connection>(connections.values())) {
            connection.fail(-1);
        }
    }

    private final class Connection implements Runnable {
        private final int fd;
        private final Socket socket;
        private volatile IDispatchReceive receiver;
        private volatile boolean closed;
        private Thread reader;

        Connection(int fd, Socket socket) {
            this.fd = fd;
            this.socket = socket;
        }

        synchronized void startReading(IDispatchReceive receiver) {
            this.receiver = receiver;
            if (reader == null) {
                reader = new Thread(this, "DzhNative-" + fd);
                reader.setDaemon(true);
                reader.start();
            }
        }

        void write(byte[] data) {
            try {
                OutputStream out = socket.getOutputStream();
                synchronized (this) {
                    out.write(data);
                    out.flush();
                }
            } catch (IOException e) {
                fail(-2);
            }
        }

        @Override
        public void run() {
            byte[] buffer = new byte[64 * 1024];
            try {
                InputStream in = socket.getInputStream();
                while (!closed) {
                    int len = in.read(buffer);
                    if (len < 0) {
                        break;
                    }
                    if (len > 0 && receiver != null) {
                        byte[] chunk = new byte[len];
                        System.arraycopy(buffer, 0, chunk, 0, len);
                        receiver.receiveData(chunk);
                    }
                }
                fail(-1);
            } catch (IOException e) {
                fail(-1);
            }
        }

        private void fail(int type) {
            if (closed) {
                return;
            }
            connections.remove(fd);
            close();
            IDispatchReceive r = receiver;
            if (r != null) {
                r.exception(type);
            }
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
