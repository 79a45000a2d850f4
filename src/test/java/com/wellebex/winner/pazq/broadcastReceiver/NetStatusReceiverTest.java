package com.wellebex.winner.pazq.broadcastReceiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A network change with no quote init data of today: the receiver connects to the site and asks
 * the trade/quote stand-in for the market init data (5006), which it keeps in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NetStatusReceiverTest {

    @Test
    public void networkChangeFetchesTheQuoteInitData() throws Exception {
        Host host = new Host().launch();
        PASApplication app = PASApplication.getInstance2();
        app.getConfigManager().setConfig("quote_init_date", "");
        app.getConfigManager().setConfig("quote_init_data", "");

        new NetStatusReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 50 && app.getConfigManager().getConfig("quote_init_data").isEmpty(); i++) {
            host.pass(200);
        }
        assertFalse(app.getConfigManager().getConfig("quote_init_date").isEmpty());
        assertFalse(app.getConfigManager().getConfig("quote_init_data").isEmpty());
        assertTrue(app.isPermissionReady());
    }
}
