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

import standin.dzh.DzhMarketServer;

/** The live service asks the dispatch address for its market server and keeps a connection to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzhApplication.class)
public class NetworkManagerTest {

    @Test
    public void startDispatchesThenConnectsToTheMarket() throws Exception {
        DzhMarketServer.ensureStarted();
        NetworkManager manager = NetworkManager.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        manager.start();
        for (int i = 0; i < 100 && !manager.judgeMarketConnect(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(manager.judgeMarketConnect());
        assertEquals("127.0.0.1", SettingManager.getInstance().getMarketAddr());
        assertEquals(18346, SettingManager.getInstance().getMarketPort());
        manager.close();
    }
}
