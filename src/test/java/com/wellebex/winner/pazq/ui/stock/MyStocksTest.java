/*
 * Drives the my-stocks page through Host and checks both the screen texts and the stored group.
 * OptionalStockManager is a shared singleton, so tests that count its stocks refresh the default
 * group before adding any. codes() reads the group's stored order, while names() reads the
 * on-screen row order from the visible texts. The index test reads only quotes, so it does not
 * touch the group.
 */
package com.wellebex.winner.pazq.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * My stocks ("1-1:2"): stocks added from the search come first in the group, and the edit page
 * ("7-2-3") moves one to the top and deletes the ticked ones; the rows and the index header show the market's quotes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStocksTest {

    @Test
    public void addFromSearchThenMoveToTopInEdit() throws Exception {
        Host host = new Host().launch();
        // Refreshes the default group on the shared manager before its contents are checked.
        OptionalStockManager.getInstance().refreshGroup(OptionalStockManager.DEFAULT_GROUP);
        host.open("1-1:2");
        host.tap("添加自选股");
        host.type("id/search_home_et", "600036");
        UiScreens.waitForText(host, "招商银行");
        host.tap("id/search_history_item_add_iv");
        host.type("id/search_home_et", "600000");
        UiScreens.waitForText(host, "浦发银行");
        host.tap("id/search_history_item_add_iv");
        host.back();
        // Newest first: SH600000, added last, heads the group.
        assertEquals("[SH600000, SH600036]", codes());

        host.tap("编辑");
        assertEquals("EditStockActivity", host.top().getClass().getSimpleName());
        ListView list = (ListView) host.find("id/dslvList");
        // Index 1 is SH600000. Its top button moves it ahead of SH600036, and idle(200) lets the
        // move land before codes() reads the group.
        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.top).performClick();
        host.idle(200);
        assertEquals("[SH600036, SH600000]", codes());

        // After the move, index 1 is SH600000 again, so ticking it and confirming the delete
        // leaves only SH600036.
        list.getAdapter().getView(1, null, list).findViewById(R.id.checkLayout).performClick();
        host.tap("id/deleteItem");
        host.tap("确认");
        assertEquals("[SH600036]", codes());
    }

    /** The rows take name, price and change from the market stand-in, and so does the index header. */
    @Test
    public void rowsAndIndexHeaderShowQuotes() throws Exception {
        Host host = new Host().launch();
        OptionalStockManager.getInstance().refreshGroup(OptionalStockManager.DEFAULT_GROUP);
        OptionalStockManager.getInstance().addStock("SH600036");
        host.open("1-1:2");
        // Thirty rounds of 100 ms looper time plus 30 ms real sleep give replies that need real
        // time a chance to arrive before the wait below.
        for (int i = 0; i < 30; i++) { host.idle(100); Thread.sleep(30); }
        UiScreens.waitForText(host, "招商银行");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("35.88") && texts.contains("+0.79%"));
        assertTrue(texts.toString(), texts.contains("上证指数") && texts.contains("3061.80"));
    }

    /** The price header sorts the rows highest first, then lowest first, then back to the group's order. */
    @Test
    public void priceHeaderCyclesTheOrder() throws Exception {
        Host host = new Host().launch();
        OptionalStockManager.getInstance().refreshGroup(OptionalStockManager.DEFAULT_GROUP);
        OptionalStockManager.getInstance().addStock("SH600000");
        OptionalStockManager.getInstance().addStock("SH600036");
        OptionalStockManager.getInstance().addStock("SZ000001");
        host.open("1-1:2");
        UiScreens.waitForText(host, "招商银行");
        // This is the order before any tap; the third tap must restore it.
        String groupOrder = names(host);
        host.tap("现价");
        // 招商银行, at 35.88 in the test above, is the highest of the three, so it leads the
        // descending order.
        assertEquals("[招商银行, 平安银行, 浦发银行]", names(host));
        host.tap("现价");
        assertEquals("[浦发银行, 平安银行, 招商银行]", names(host));
        host.tap("现价");
        assertEquals(groupOrder, names(host));
    }

    /** An HK stock added from the search shows its quote (汇丰控股: last 62.45). */
    @Test
    public void hkStockAddedFromSearchShowsItsQuote() throws Exception {
        Host host = new Host().launch();
        OptionalStockManager.getInstance().refreshGroup(OptionalStockManager.DEFAULT_GROUP);
        host.open("1-1:2");
        host.tap("添加自选股");
        host.type("id/search_home_et", "00005");
        UiScreens.waitForText(host, "汇丰控股");
        host.tap("id/search_history_item_add_iv");
        host.back();
        UiScreens.waitForText(host, "62.45");
    }

    /**
     * Keeps the visible texts ending in 银行, in the order host.texts() gives them. All three test
     * stocks end that way, and any other such text would be counted too.
     */
    private static String names(Host host) {
        List<String> names = new ArrayList<String>();
        for (String t : host.texts()) {
            if (t.endsWith("银行")) {
                names.add(t);
            }
        }
        return names.toString();
    }

    /**
     * Lists the default group's codes in the manager's order, printed as for example [SH600036,
     * SH600000].
     */
    private static String codes() {
        List<String> codes = new ArrayList<String>();
        for (MyStockCodeBean b : OptionalStockManager.getInstance().getStocks(OptionalStockManager.DEFAULT_GROUP)) {
            codes.add(b.getCodeInfo());
        }
        return codes.toString();
    }

    /** 深证成指 in the index popup: previous close 9620.45, last 9655.30. */
    @Test
    public void indexPopupOpensTheIndexDetail() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:2");
        UiScreens.waitForText(host, "3061.80");
        host.tap("id/stock_activity_sh_index_ll");
        UiScreens.waitForText(host, "深证成指");
        host.tap("深证成指");
        assertEquals("StockChartScreen", host.top().getClass().getSimpleName());
        // 9655.30 − 9620.45 = 34.85, the change the index detail must show.
        UiScreens.waitForText(host, "+34.85");
    }
}
