/*
 * Checks the market connection layer against a local server, with two tests. One drives the
 * NetworkManager singleton from start through the dispatch lookup to a live market connection,
 * pumping the main looper while it polls. The other drives a bare DataTranslateHandler through a
 * refused connect, a close and a restart, to check that close stops further connect attempts even
 * after a listener appears. Both wait with bounded sleep loops instead of callbacks.
 */
package com.android.dzhlibjar.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.DzhApplication;
import com.android.dzhlibjar.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import standin.dzh.DzhMarketServer;

/** The live service asks the dispatch address for its market server and keeps a connection to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzhApplication.class)
public class NetworkManagerTest {

    @Test
    public void startDispatchesThenConnectsToTheMarket() throws Exception {
        // The server is started before start so that the dispatch answer and the market socket
        // exist; the address and port asserted below are the ones this server hands out.
        DzhMarketServer.ensureStarted();
        NetworkManager manager = NetworkManager.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        manager.start();
        // Polls up to 100 times at 50 ms, about 5 s. Idling the main looper runs work the manager
        // posted to it, which Robolectric does not run on its own while the test thread sleeps.
        for (int i = 0; i < 100 && !manager.judgeMarketConnect(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(manager.judgeMarketConnect());
        assertEquals("127.0.0.1", SettingManager.getInstance().getMarketAddr());
        assertEquals(18346, SettingManager.getInstance().getMarketPort());
        // The manager comes from getInstance, so it is closed here to keep its connection from
        // carrying into later tests.
        manager.close();
    }

    @Test
    public void marketConnectionClosedAfterAFailedAttemptStaysClosedUntilStartedAgain() throws Exception {
        // Binding to port 0 and closing at once yields a free port with no listener, so the first
        // connect attempt is refused.
        ServerSocket probe = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        int port = probe.getLocalPort();
        probe.close();
        DataTranslateHandler connection = new DataTranslateHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void connectStatusChanged(int status) {
            }

            @Override
            public void receiveData(byte[] data) {
            }

            @Override
            public void exception(int type) {
            }
        };
        connection.setConnectionAddress("127.0.0.1", port);
        // nothing listens yet: the first attempt fails and the connect thread waits
        connection.start();
        // Waits up to about 2 s for DISCONNECT, then 200 ms more so the connect thread has reached
        // its wait before the listener exists.
        for (int i = 0; i < 100 && connection.getConnectStatus() != DataTranslateHandler.DISCONNECT; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        // setReuseAddress lets the new server bind the port the probe has just released.
        server.bind(new InetSocketAddress("127.0.0.1", port));
        try {
            // Close comes after the listener is up, so any retry in the following second would
            // connect; DISCONNECT after that second shows that close ended the retries.
            connection.close();
            Thread.sleep(1000);
            assertEquals(DataTranslateHandler.DISCONNECT, connection.getConnectStatus());
            // A start after close must connect again, showing that close leaves the handler
            // reusable.
            connection.start();
            for (int i = 0; i < 100 && connection.getConnectStatus() != DataTranslateHandler.CONNECTED; i++) {
                Thread.sleep(20);
            }
            assertEquals(DataTranslateHandler.CONNECTED, connection.getConnectStatus());
            connection.close();
        } finally {
            server.close();
        }
    }
}
