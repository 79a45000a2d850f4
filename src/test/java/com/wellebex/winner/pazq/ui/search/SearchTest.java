package com.wellebex.winner.pazq.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stock search ("13-1-1", the home page's search) against the my-stocks service of the trade
 * stand-in: by code prefix, by part of the name, and a text nothing matches; and the older search
 * ("1-5-2", sharing the layout name "search" with the newer widget's sections) through the HTTP
 * search service, on to the older stock detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchByCodeListsTheMatchingStocks() throws Exception {
        Host host = new Host().launch();
        host.open("13-1-1");
        host.type("id/search_home_et", "6000");
        UiScreens.waitForText(host, "浦发银行");
        assertTrue(host.texts().contains("600000"));
        assertTrue(host.texts().contains("招商银行"));
        assertFalse(host.texts().contains("平安银行"));
    }

    @Test
    public void searchByNameAndNoMatch() throws Exception {
        Host host = new Host().launch();
        host.open("13-1-1");
        host.type("id/search_home_et", "茅台");
        UiScreens.waitForText(host, "600519");
        assertTrue(host.texts().contains("贵州茅台"));

        host.type("id/search_home_et", "不存在的股票");
        UiScreens.waitForText(host, "没有与“不存在的股票”相关的信息");
        assertFalse(host.texts().contains("600519"));
    }

    @Test
    public void olderSearchListsMatchesAndOpensTheStock() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        // the page sends its own empty search on start; a user types after its answer, not in the
        // same real instant (the looper's time runs ahead: an answer coming last would clear the list)
        host.pass(1000);
        host.type("id/edit", "600");
        UiScreens.waitForText(host, "招商银行");
        assertTrue(host.texts().contains("600519"));
        assertFalse(host.texts().contains("平安银行"));

        host.tap("浦发银行").pass(2000);
        assertEquals("PAStockDetailActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().contains("600000"));
    }

    @Test
    public void olderSearchWithNoMatchSaysSo() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "QQQ");
        UiScreens.waitForText(host, "没有与“QQQ”相关的信息");
    }

    /** 贵州茅台: previous close 1690.00, last 1701.50, amount 3664823000. */
    @Test
    public void olderStockDetailHeadShowsTheChangeAndTheTurnover() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "茅台");
        UiScreens.waitForText(host, "600519");
        host.tap("贵州茅台");
        UiScreens.waitForText(host, "36.65亿");
        assertTrue(host.texts().toString(), host.texts().contains("+11.50") && host.texts().contains("+0.68%"));
    }

    /** An HK stock found by the older search opens with its quote (last 303.60). */
    @Test
    public void olderSearchOpensAnHkStockWithItsQuote() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "00700");
        UiScreens.waitForText(host, "腾讯控股");
        host.tap("腾讯控股");
        UiScreens.waitForText(host, "303.600");
    }

    /** A ChiNext stock found by the older search (code type 0x120D) opens with its quote (amount 3817480000). */
    @Test
    public void olderSearchOpensAChiNextStockWithItsQuote() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "300750");
        UiScreens.waitForText(host, "宁德时代");
        host.tap("宁德时代");
        UiScreens.waitForText(host, "38.17亿");
    }

    /** The older search finds the stocks the quotes hold (market.tsv), not only the HTTP stand-in's own eight. */
    @Test
    public void olderSearchFindsEachQuotedStock() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "万科");
        UiScreens.waitForText(host, "000002");
        host.type("id/edit", "00005");
        UiScreens.waitForText(host, "汇丰控股");
    }

    /** The older detail's F10 (10009): 万科A's company and figures, its P/E at the last price (8.76 / 1.04). */
    @Test
    public void olderStockDetailF10ShowsTheStocksFigures() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "000002");
        UiScreens.waitForText(host, "万科A");
        host.tap("万科A");
        UiScreens.waitForText(host, "资料(F10)");
        host.tap("资料(F10)");
        UiScreens.waitForText(host, "8.42");
        assertTrue(host.texts().toString(), host.texts().contains("房地产") && host.texts().contains("1.04元"));
    }

    @Test
    public void olderStockDetailTurnsToLandscape() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "600036");
        UiScreens.waitForText(host, "招商银行");
        host.tap("招商银行");
        UiScreens.waitForText(host, "横屏");
        host.tap("横屏").pass(500);
        // the screen turns, and the detail shows its full-screen chart without the portrait parts
        assertEquals(android.content.res.Configuration.ORIENTATION_LANDSCAPE, host.top().getResources().getConfiguration().orientation);
        assertEquals(android.view.View.GONE, host.top().findViewById(com.wellebex.winner.pazq.R.id.switch_rlayout).getVisibility());
    }

    @Test
    public void searchByPinyinInitials() throws Exception {
        Host host = new Host().launch();
        host.open("13-1-1");
        host.type("id/search_home_et", "pfyh");
        UiScreens.waitForText(host, "浦发银行");
    }

    /** Every quoted stock has its initials, in both searches: 万科A, 银华日利 and 汇丰控股 too. */
    @Test
    public void searchByPinyinInitialsFindsEachQuotedStock() throws Exception {
        Host host = new Host().launch();
        host.open("13-1-1");
        host.type("id/search_home_et", "wka");
        UiScreens.waitForText(host, "000002");
        host.type("id/search_home_et", "yhrl");
        UiScreens.waitForText(host, "511880");
        host.type("id/search_home_et", "hfkg");
        UiScreens.waitForText(host, "00005");
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "wka");
        UiScreens.waitForText(host, "000002");
    }

    /** Each quoted stock has its F10: 五粮液's, its P/E at the last price (144.20 / 7.78). */
    @Test
    public void olderStockDetailF10ShowsEachQuotedStocksFigures() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "000858");
        UiScreens.waitForText(host, "五粮液");
        host.tap("五粮液");
        UiScreens.waitForText(host, "资料(F10)");
        host.tap("资料(F10)");
        UiScreens.waitForText(host, "18.53");
        assertTrue(host.texts().toString(), host.texts().contains("酿酒") && host.texts().contains("7.78元"));
    }

    /** The full F10 page from the detail's F10 title row: 五粮液's sections from the stand-in's f10, the first one's text, then another's. */
    @Test
    public void olderStockDetailF10TitleOpensTheFullF10() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "000858");
        UiScreens.waitForText(host, "五粮液");
        host.tap("五粮液");
        UiScreens.waitForText(host, "资料(F10)");
        host.tap("资料(F10)");
        UiScreens.waitForText(host, "18.53");
        host.tap("id/rl_title");
        UiScreens.waitForText(host, "所属行业：酿酒");
        host.tap("财务指标");
        UiScreens.waitForText(host, "每股收益(元)：7.78");
    }
}
