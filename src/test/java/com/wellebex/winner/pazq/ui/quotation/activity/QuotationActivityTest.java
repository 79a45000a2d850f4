package com.wellebex.winner.pazq.ui.quotation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.screen.stock.MarketStockFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.dzh.DzhMarket;
import standin.dzh.DzhMarketServer;

/**
 * The market page: its first tab (沪深) lists the rankings from the market stand-in (rising first
 * in the 涨幅榜, the 5-minute and volume-ratio rankings by their values), the rising/flat/falling counts and
 * percentages with one "%"; a tapped stock opens
 * its chart. The 沪港通 tab shows the connects' balances.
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
        host.tap("贵州茅台").pass(1000);
        assertTrue(host.started().toString(),
                host.started().contains("com.android.dazhihui.ui.screen.stock.StockChartScreen"));
    }

    private void openMarketPage(String waitFor) throws Exception {
        host.launch();
        host.top().startActivity(new Intent(host.top(), QuotationActivity.class));
        host.idle(500);
        for (int i = 0; i < 30 && !host.texts().contains(waitFor); i++) {
            host.pass(300);
        }
    }

    @Test
    public void riseListIsInRiseOrderWithCountsAndOnePercentSign() throws Exception {
        openMarketPage("上涨");
        List<String> texts = host.texts();
        // the ranking's rows and the counts (2206) come in separate answers: wait for both
        for (int i = 0; i < 60 && !(texts.indexOf("跌幅榜") - texts.indexOf("涨幅榜") >= 22
                && texts.get(texts.indexOf("上涨") + 1).endsWith("家")); i++) {
            host.pass(300);
            texts = host.texts();
        }
        // the 涨幅榜 rows: name, price, rate, amount each, after its "更多"
        List<String> shown = new ArrayList<>();
        for (int i = texts.indexOf("涨幅榜") + 2; i < texts.indexOf("跌幅榜"); i += 4) {
            shown.add(texts.get(i));
        }
        List<DzhMarket.Instrument> stocks = new ArrayList<>();
        int[] counts = new int[3];
        for (DzhMarket.Instrument s : DzhMarketServer.market().all()) {
            if (s.type == 1 && s.code.length() == 8) {
                stocks.add(s);
                counts[s.last > s.prevClose ? 0 : s.last == s.prevClose ? 1 : 2]++;
            }
        }
        stocks.sort(Comparator.comparingDouble((DzhMarket.Instrument s) -> (double) (s.last - s.prevClose) / s.prevClose).reversed());
        List<String> expected = new ArrayList<>();
        for (DzhMarket.Instrument s : stocks.subList(0, shown.size())) {
            expected.add(s.name);
        }
        assertEquals(5, shown.size());
        assertEquals(expected, shown);
        assertEquals(counts[0] + "家", texts.get(texts.indexOf("上涨") + 1));
        assertEquals(counts[1] + "家", texts.get(texts.indexOf("平盘") + 1));
        assertEquals(counts[2] + "家", texts.get(texts.indexOf("下跌") + 1));
        for (String t : texts) {
            assertFalse(t, t.contains("%%"));
        }
        // the five-minute and volume-ratio rankings show their own values (after name, price, rate), highest first
        for (String list : new String[] {"5分钟涨幅榜", "量比榜"}) {
            List<Double> values = new ArrayList<>();
            for (int i = texts.indexOf(list) + 5; i < texts.indexOf(list) + 22; i += 4) {
                values.add(Double.parseDouble(texts.get(i).replace("%", "")));
            }
            List<Double> ranked = new ArrayList<>(values);
            ranked.sort(Comparator.reverseOrder());
            assertEquals(list, ranked, values);
            assertTrue(list + values, values.get(0) > values.get(4));
        }
    }

    @Test
    public void connectTabShowsTheBalances() throws Exception {
        openMarketPage("涨幅榜");
        host.tap("沪港通");
        // the lists' amounts show in 亿 too: wait for the balances themselves
        for (int i = 0; i < 60 && !host.texts().toString().matches(".*沪股通余额, [^,]+亿, 港股通余额, [^,]+亿.*"); i++) {
            host.pass(300);
        }
        List<String> texts = host.texts();
        String north = texts.get(texts.indexOf("沪股通余额") + 1);
        String south = texts.get(texts.indexOf("港股通余额") + 1);
        assertTrue(north, north.matches("\\d+\\.\\d\\d亿"));
        assertTrue(south, south.matches("\\d+\\.\\d\\d亿"));
        // the quotas (520亿 north, 420亿 south) less the day's net inflow of the channels' stocks
        assertTrue(north, Math.abs(Double.parseDouble(north.replace("亿", "")) - 520) < 20);
        assertTrue(south, Math.abs(Double.parseDouble(south.replace("亿", "")) - 420) < 20);
    }

    @Test
    public void autoRefreshResendsTheFirstTabsRequestAndGetsItsAnswers() throws Exception {
        openMarketPage("涨幅榜");
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments());
        Fragment page = null;
        for (int i = 0; page == null && i < fragments.size(); i++) {
            if (fragments.get(i) instanceof MarketHSPlateFragment) {
                page = fragments.get(i);
            } else if (fragments.get(i) != null) {
                fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
            }
        }
        java.lang.reflect.Field field = MarketHSPlateFragment.class.getDeclaredField("autoRefreshRequest");
        field.setAccessible(true);
        NioRequest auto = (NioRequest) field.get(page);
        // the page marks its request FALSE on each answer it handles: mark it, then let the
        // refresh interval (5 s) resend it
        host.pass(1000);
        auto.setUserData(Boolean.TRUE);
        for (int i = 0; i < 40 && auto.getUserData() != Boolean.FALSE; i++) {
            host.pass(300);
        }
        assertEquals(10, auto.getRequests().size());
        assertEquals(Boolean.FALSE, auto.getUserData());
    }

    @Test
    public void aRecreatedTabRowStillCountsThePageShown() throws Exception {
        openMarketPage("涨幅榜");
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments());
        Fragment market = null;
        for (int i = 0; market == null && i < fragments.size(); i++) {
            if (fragments.get(i) instanceof MarketStockFragment) {
                market = fragments.get(i);
            } else if (fragments.get(i) != null) {
                fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
            }
        }
        // the market fragment's view is destroyed and made again while the fragment stays
        market.getFragmentManager().beginTransaction().detach(market).commit();
        market.getFragmentManager().executePendingTransactions();
        market.getFragmentManager().beginTransaction().attach(market).commit();
        market.getFragmentManager().executePendingTransactions();
        host.pass(1000);
        ShadowLog.clear();
        host.tap("港股").pass(1000);
        // the new tab row still reports the page shown (1247: the HK page)
        assertTrue(ShadowLog.getLogsForTag("Dzh").toString(), ShadowLog.getLogsForTag("Dzh").toString().contains("action 1247 "));
    }

    @Test
    public void minuteDetailSwitchViewIsCreated() {
        // its paint setup loads the hint icon drawn on the line between the sell and buy halves
        new MinChartDetailSwitchView(RuntimeEnvironment.getApplication());
    }
}
