/*
 * Checks MarketListScreen and its subclasses against DzhMarketServer's data by reading each
 * screen's rows field directly. open points the intent at the wanted screen class, builds it and
 * waits for rows, and waitForRows polls while rows is empty. rate gives a row's change as a
 * fraction of the previous close and is used to check sort order. The tests cover sort direction
 * and a head tap, plate rows opening PlateListScreen, net inflow order, and DZLHScreen's rows from
 * the HTTP server in HttpStandIn.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.dzh.DzhMarketServer;

/**
 * Market lists: a market's stocks from the market stand-in, sorted as asked; a head tap re-sorts;
 * a plate row opens the plate's members; DZLHScreen's HTTP list fills the rows too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PASApplication.class)
public class MarketListScreenTest {

    @After
    public void tearDown() {
        NetworkManager2.shutdown();
    }

    /**
     * Starts the market server first, so every screen opened through here has it running; setClass
     * keeps the intent's extras and replaces any component already set.
     */
    private <T extends MarketListScreen> T open(Class<T> type, Intent intent) throws InterruptedException {
        DzhMarketServer.ensureStarted();
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        waitForRows(screen);
        return screen;
    }

    private static void waitForRows(MarketListScreen screen) throws InterruptedException {
        // Polls up to 200 rounds of 50 ms but returns at once if rows is already non-empty, so
        // callers that expect a new answer must clear rows first.
        for (int i = 0; i < 200 && screen.rows.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static double rate(MarketListScreen.Row r) {
        // The cast makes the division floating point: last 1030 and prevClose 1020 give 10 / 1020,
        // about 0.0098; a zero prevClose gives an infinite or NaN rate rather than an exception.
        return (double) (r.last - r.prevClose) / r.prevClose;
    }

    @Test
    public void fallingFirstThenHeadTapSortsRisingFirst() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("market_vo", MarketManager.getInstance().getMarketVo("沪深市场"));
        intent.putExtra("SortType", (byte) 1);
        MarketListScreen screen = open(MarketListScreen.class, intent);
        // the stand-in's eight Shanghai/Shenzhen stocks and its money fund, falling first
        assertEquals(9, screen.rows.size());
        // The rate must not decrease down the list, so the largest fall comes first.
        for (int i = 1; i < screen.rows.size(); i++) {
            assertTrue(rate(screen.rows.get(i - 1)) <= rate(screen.rows.get(i)));
        }
        assertEquals("万科A", screen.rows.get(0).name);
        assertEquals(9, ((ListView) screen.findViewById(R.id.market_list_view)).getAdapter().getCount());

        // Tapping the second head flips the order; rows is cleared right after so that waitForRows
        // waits for the re-sorted answer instead of returning on the old rows.
        screen.findViewById(R.id.market_list_head2).performClick();
        screen.rows.clear();
        waitForRows(screen);
        assertEquals("万科A", screen.rows.get(screen.rows.size() - 1).name);
        for (int i = 1; i < screen.rows.size(); i++) {
            assertTrue(rate(screen.rows.get(i - 1)) >= rate(screen.rows.get(i)));
        }
    }

    @Test
    public void plateFundListOpensThePlateMembers() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("market_vo", new MarketVo("行业板块", false, false, -100));
        intent.putExtra("plate_list_sequence", 1);
        MarketListScreenActivity plates = open(MarketListScreenActivity.class, intent);
        assertEquals(4, plates.rows.size());
        // Stays -1 when no row is named 银行, which the next assertion catches; if several rows
        // match, the last one wins.
        int bank = -1;
        for (int i = 0; i < plates.rows.size(); i++) {
            if ("银行".equals(plates.rows.get(i).name)) {
                bank = i;
            }
        }
        assertTrue(bank >= 0);
        ListView list = (ListView) plates.findViewById(R.id.market_list_view);
        // Position and id are both the bank row's index, and the started intent must carry the
        // plate code BI880001.
        list.performItemClick(null, bank, bank);
        Intent next = shadowOf(plates).getNextStartedActivity();
        assertEquals(PlateListScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("BI880001", next.getStringExtra("code"));
        // The intent from the plate list already names PlateListScreen; open sets it again and
        // waits for the members.
        PlateListScreen members = open(PlateListScreen.class, next);
        // plates.tsv: 银行 = 浦发银行, 招商银行, 平安银行
        assertEquals(3, members.rows.size());
        StringBuilder names = new StringBuilder();
        for (MarketListScreen.Row r : members.rows) {
            names.append(r.name).append(' ');
        }
        // Checks membership only, not order; on failure the message is the joined names.
        assertTrue(names.toString(), names.toString().contains("浦发银行") && names.toString().contains("招商银行")
                && names.toString().contains("平安银行"));
    }

    @Test
    public void stockFundFlowListsTheLargestNetInflowFirst() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("market_vo", MarketManager.getInstance().getMarketVo("个股资金"));
        MarketListScreen screen = open(MarketListScreen.class, intent);
        assertEquals(9, screen.rows.size());
        for (int i = 1; i < screen.rows.size(); i++) {
            // netInflow must not increase down the list, and the third head shows the arrow for
            // that direction.
            assertTrue(screen.rows.get(i - 1).netInflow >= screen.rows.get(i).netInflow);
        }
        assertEquals("净流入↓", ((android.widget.TextView) screen.findViewById(R.id.market_list_head3)).getText().toString());
    }

    @Test
    public void dzlhListShowsTheHttpAnswersRows() throws Exception {
        // DZLHScreen takes its list from the HTTP server, so that server is started in addition to
        // the market server that open starts.
        standin.http.HttpStandIn.ensureStarted();
        DZLHScreen screen = open(DZLHScreen.class, new Intent());
        // the market stand-in's stocks, the largest move first, at its prices
        assertEquals(11, screen.rows.size());
        for (int i = 1; i < screen.rows.size(); i++) {
            // Rows are ordered by the size of the move, ignoring its sign, largest first.
            assertTrue(Math.abs(rate(screen.rows.get(i - 1))) >= Math.abs(rate(screen.rows.get(i))));
        }
        MarketListScreen.Row first = screen.rows.get(0);
        // The first row's prices must match the instrument that DzhMarketServer.market() holds for
        // that code.
        standin.dzh.DzhMarket.Instrument s = DzhMarketServer.market().find(first.code);
        assertEquals(s.last, first.last);
        assertEquals(s.prevClose, first.prevClose);
        assertEquals(11, ((ListView) screen.findViewById(R.id.market_list_view)).getAdapter().getCount());
    }
}
