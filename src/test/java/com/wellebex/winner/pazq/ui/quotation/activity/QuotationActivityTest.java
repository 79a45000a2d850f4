package com.wellebex.winner.pazq.ui.quotation.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.dazhihui.network.NetworkManager2;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The market page: its first tab (沪深) lists the rankings from the market stand-in; a tapped
 * stock opens its chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PASApplication.class)
public class QuotationActivityTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.close();
        NetworkManager2.shutdown();
    }

    @Test
    public void firstTabListsStocksAndATapOpensTheChart() throws Exception {
        host.launch();
        host.top().startActivity(new Intent(host.top(), QuotationActivity.class));
        host.idle(500);
        for (int i = 0; i < 30 && !host.texts().contains("贵州茅台"); i++) {
            host.pass(300);
        }
        System.out.println("[test] texts: " + host.texts());
        assertTrue(host.texts().toString(), host.texts().contains("涨幅榜"));
        assertTrue(host.texts().toString(), host.texts().contains("贵州茅台"));
        host.tap("贵州茅台").idle(1000);
        assertTrue(host.started().toString(),
                host.started().contains("com.android.dazhihui.ui.screen.stock.StockChartScreen"));
    }
}
