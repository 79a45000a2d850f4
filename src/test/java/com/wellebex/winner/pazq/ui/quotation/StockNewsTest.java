package com.wellebex.winner.pazq.ui.quotation;

import static org.junit.Assert.assertEquals;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "更多" of the stock detail's news tab opens the stock's news list ("11-5") with the HTTP stand-in's news of that stock;
 * for an index (market types 2, 7, 8, 11) it opens the main news ("11-6"), whose rows show the news titles.
 */
@RunWith(RobolectricTestRunner.class)
public class StockNewsTest {

    @Test
    public void moreNewsOfTheStock() throws Exception {
        Host host = new Host().launch();
        OptionalStockManager.getInstance().addStock("SH600000");
        host.open("1-1:2");
        UiScreens.waitForText(host, "浦发银行");
        host.tap("浦发银行");
        host.pass(2000);
        host.tap("更多");
        assertEquals("PAQuoteStockNewsActivity", host.top().getClass().getSimpleName());
        UiScreens.waitForText(host, "浦发银行召开股东大会 审议通过分红方案");
    }

    @Test
    public void mainNewsOfAnIndexShowsTheTitles() throws Exception {
        Host host = new Host().launch();
        android.os.Bundle stock = new android.os.Bundle();
        stock.putString("code", "SH000001");
        stock.putInt("market_type", 2);
        com.wellebex.winner.pazq.common.util.PageNavigator.openPage(host.top(), "11-6",
                new android.content.Intent().putExtra("stock_bundle", stock));
        UiScreens.waitForText(host, "新能源车产业链持续活跃 宁德时代成交放量");
    }

    /** A detail opened from the search page's hot search carries the stock's name to its news list. */
    @Test
    public void moreNewsOfAHotSearchStockIsTitledWithItsName() throws Exception {
        Host host = new Host().launch();
        host.open("13-1-1");
        UiScreens.waitForText(host, "宁德时代");
        host.tap("宁德时代");
        host.pass(2000);
        host.tap("更多");
        UiScreens.waitForText(host, "宁德时代-新闻");
    }

    /** Either stock news page opened without its stock shows, empty, instead of failing on creation. */
    @Test
    public void stockNewsWithoutAStockOpens() throws Exception {
        Host host = new Host().launch();
        host.open("9-02");
        assertEquals(com.wellebex.winner.pazq.pingan.activity.quote.PAQuoteStockNewsActivity.class, host.top().getClass());
        host.open("11-5");
        assertEquals(com.wellebex.winner.pazq.ui.quotation.activity.PAQuoteStockNewsActivity.class, host.top().getClass());
    }
}
