/*
 * Each test launches a Host and opens one stock page through open(), which packs 浦发银行 under
 * "stock_key", navigates by page id and waits 3000 ms. The tests then check the top activity's
 * simple class name and either wait for text or read private fields by reflection. The history
 * test injects a combo reply into the page's public mHandler, then records the function ids of
 * network events seen through RequestSender while the page's scroll listener asks for older bars.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.client.listener.NetEventListener;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HistoryRequestListener;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older code base's stock pages of one stock ("1-6-1" trend, "1-6-2" k-line, "1-6-3" ticks):
 * each opens on 浦发银行 with its quote from the quote stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPagesTest {

    @Test
    public void trendPageShowsTheStockQuote() throws Exception {
        Host host = new Host().launch();
        open(host, "1-6-1");
        assertEquals("FenshiActivity", host.top().getClass().getSimpleName());
        UiScreens.waitForText(host, "10.30");
    }

    @Test
    public void klinePageOpensOnTheStock() throws Exception {
        Host host = new Host().launch();
        open(host, "1-6-2");
        assertEquals("KlineActivity", host.top().getClass().getSimpleName());
        UiScreens.waitForText(host, "浦发银行");
    }

    /** After a reply that ends the history, scrolling back asks for no older bars. */
    @Test
    public void klineAsksForNoHistoryAfterItsEnd() throws Exception {
        Host host = new Host().launch();
        open(host, "1-6-2");
        Activity kline = host.top();
        // The injected reply must carry the page's own requestId, read by reflection, so that it
        // matches the request the page sent when it opened.
        java.lang.reflect.Field requestId = kline.getClass().getDeclaredField("requestId");
        requestId.setAccessible(true);
        ComboPacket combo = new ComboPacket();
        combo.addPacket(new QuotePacket(518));
        Handler handler = (Handler) kline.getClass().getField("mHandler").get(kline);
        handler.obtainMessage(0, NetworkEvent.fromReply(requestId.getInt(kline), combo.toByteArray())).sendToTarget();
        host.pass(500);
        // A concurrent list lets the listener add ids from whatever thread delivers events while
        // the test thread reads the list later.
        final java.util.List<Integer> replies = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
        NetEventListener listener = new NetEventListener() {
            @Override
            public void onNetEvent(NetworkEvent event) {
                replies.add(event.getFunctionId());
            }
        };
        RequestSender.addListener(listener);
        java.lang.reflect.Field scroll = kline.getClass().getDeclaredField("scrollListener");
        scroll.setAccessible(true);
        ((HistoryRequestListener) scroll.get(kline)).requestHistory(100);
        host.pass(2000);
        // RequestSender keeps listeners statically, so the listener is removed before asserting to
        // keep it from outliving this test.
        RequestSender.removeListener(listener);
        assertFalse(replies.toString(), replies.contains(1026));
    }

    @Test
    public void tickPageShowsTheStockQuote() throws Exception {
        Host host = new Host().launch();
        open(host, "1-6-3");
        assertEquals("ChengjiaomingxiActivity", host.top().getClass().getSimpleName());
        // the ticks are drawn on the view, not shown as texts
        java.lang.reflect.Field rows = host.find("id/chengjiaogmingxi_view").getClass().getDeclaredField("mingXiList");
        rows.setAccessible(true);
        // Tick rows arrive asynchronously, so this polls the view's private list every 200 ms for
        // up to 15 s; the assertion below fails if it is still empty.
        long end = System.currentTimeMillis() + 15000;
        while (((java.util.List<?>) rows.get(host.find("id/chengjiaogmingxi_view"))).isEmpty() && System.currentTimeMillis() < end) {
            host.idle(200);
        }
        assertFalse(((java.util.List<?>) rows.get(host.find("id/chengjiaogmingxi_view"))).isEmpty());
    }

    /**
     * Shared by all four tests: opens pageId through PageNavigator with the same stock and waits
     * for its first answers.
     */
    static void open(Host host, String pageId) {
        StockInfo stock = new StockInfo("600000", (short) 4353);
        stock.setStockName("浦发银行");
        Intent intent = new Intent();
        intent.putExtra("stock_key", stock);
        PageNavigator.openPage(host.top(), pageId, intent);
        host.pass(3000);
    }
}
