package com.wellebex.sdk.comm.net.ping;

import com.wellebex.armo.sdk.interfaces.callback.PingCallback;
import com.wellebex.sdk.comm.net.base.NetworkAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Stand-in for the broker SDK's site speed test, written from its callers: opens a TCP connection to
 * each site in turn and reports how long it took.
 */
public class PingTester {

    private static final int TIMEOUT_MS = 3000;

    /** Tests every site; runs on the caller's thread. */
    public static void pingAll(List<? extends NetworkAddress> addresses, PingCallback callback) {
        for (NetworkAddress a : addresses) {
            long start = System.currentTimeMillis();
            boolean error = false;
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(a.getHost(), a.getPort()), TIMEOUT_MS);
            } catch (IOException | RuntimeException e) {
                error = true;
            } finally {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            if (callback != null) {
                callback.onPingResult(a, System.currentTimeMillis() - start, error);
            }
        }
    }
}
