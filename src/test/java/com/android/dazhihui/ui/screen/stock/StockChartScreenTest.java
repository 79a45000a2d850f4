/*
 * Drives StockChartScreen against DzhMarketServer's quotes and the HTTP server in HttpStandIn. It
 * covers the minute chart and its detail panel, the day K-line and its moving average, the more
 * menu, the news tab and the indicator setting screens. Most tests open the chart through
 * openFromList, which goes through StockNavigator as a list tap would, and poll with waitFor while
 * idling the main looper. Two tests instead drive the whole app through Host and TradeScreens by
 * visible texts and view ids. Tests that change IndicatorSettings or the stored indicator order
 * write them back at the end, since those are shared singletons.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingMa;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingRsi;
import com.android.dazhihui.ui.widget.KlineIndicatorDragListView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.StockNavigator;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.quotation.fragment.StockChartInfoFragment;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Vector;

import standin.dzh.DzhMarketServer;

/**
 * 个股详情：从股票列表打开，分时和日K线的行情来自行情服务（stand-in），均线按指标设置计算。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PASApplication.class)
public class StockChartScreenTest {

    @After
    public void tearDown() {
        // Shuts down NetworkManager2 after each test, whichever way the test opened the chart.
        NetworkManager2.shutdown();
    }

    private StockChartScreen openFromList(String name, String code) {
        DzhMarketServer.ensureStarted();
        Vector<StockVo> list = new Vector<StockVo>();
        // A second entry sits before the wanted stock, so the chart is opened at index 1 rather
        // than the list's first item; the started intent must target StockChartScreen, and run()
        // is called on the built screen before it is returned.
        list.add(new StockVo("平安银行", "SZ000001", 1, false));
        list.add(new StockVo(name, code, 1, false));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StockNavigator.openStockDetail(from, list, 1, null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), next.getComponent().getClassName());
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, next).setup().get();
        screen.run();
        return screen;
    }

    private void waitFor(Condition c) throws InterruptedException {
        // Polls at most 100 rounds of 50 ms, about five seconds, and returns early once met; it
        // does not fail on timeout, so the assertions after it are what report a condition never
        // met.
        for (int i = 0; i < 100 && !c.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private interface Condition {
        boolean met();
    }

    @Test
    public void minuteChartOfTheTappedStock() throws Exception {
        StockChartScreen screen = openFromList("浦发银行", "SH600000");
        final StockVo vo = screen.getParentFragment().getCurrentStockVo();
        assertEquals("SH600000", vo.getStockCode());
        waitFor(new Condition() {
            public boolean met() {
                // Both the minute data and a non-zero last price must have arrived before any
                // value is checked.
                return vo.getMinDataLength() > 0 && vo.getLastPrice() != 0;
            }
        });
        // the stand-in's quote file: previous close 10.20, last 10.30
        assertEquals("浦发银行", vo.getStockName());
        // getCurrentPrice must equal the previous close in hundredths, 1020, while getPriceText
        // shows the last price; the last minute row's column 1 is that last price, 1030.
        assertEquals(1020, vo.getCurrentPrice());
        assertEquals("10.30", vo.getPriceText());
        assertTrue(vo.getMinDataLength() > 0);
        int[][] minutes = vo.getMinData();
        assertEquals(1030, minutes[vo.getMinDataLength() - 1][1]);
        StockChartContainer container = screen.getParentFragment().getCurrentContainer();
        // A chart opened from a list starts on the minute chart.
        assertEquals(StockChartContainer.SwitchType.MIN_CHART, container.getSwitchType());
        // tapping the price details opens the full quote panel: previous close 10.20, limit up 11.22
        container.getmDetailView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail panel is the latest PopupWindow the application shadow recorded after the
        // click; the limit up is the previous close plus ten percent, 10.20 × 1.10 = 11.22.
        android.widget.PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(panel);
        String texts = allTexts(panel.getContentView());
        assertTrue(texts, texts.contains("昨收 10.20"));
        assertTrue(texts, texts.contains("涨停 11.22"));
    }

    /**
     * Pre-order walk that appends each TextView's text followed by a space, so a label and its
     * value read as "昨收 10.20".
     */
    private static String allTexts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append(' ');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(allTexts(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** 更多 → 关联板块 of 宁德时代 (新能源: 300750, 000001): a tapped plate lists its stocks under its name. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the more menu's grid lays out all its items
    public void linkedPlateRowListsThePlatesStocks() throws Exception {
        // After open, the 添加自选股 entry and the search field are found by text and id on the current
        // screen, and typing the code lists the stock by its name.
        com.wellebex.winner.pazq.Host host = new com.wellebex.winner.pazq.Host().launch();
        host.open("1-1:2");
        host.tap("添加自选股");
        host.type("id/search_home_et", "300750");
        TradeScreens.waitForText(host, "宁德时代");
        host.tap("宁德时代");
        // the more menu follows the stock's type, known once its quote has come
        TradeScreens.waitFor(host, () -> host.top() instanceof StockChartScreen && !host.texts().get(0).equals("--"));
        host.tap("id/btn_more").tap("关联板块");
        // The plate row's text includes trailing spaces and is matched exactly as shown;
        // waitForText returns the match that host.tap then taps.
        host.tap(TradeScreens.waitForText(host, "新能源    "));
        assertEquals(PlateListScreen.class, host.top().getClass());
        TradeScreens.waitForText(host, "平安银行");
        java.util.List<String> texts = host.texts();
        // The list's first text must be the plate's name, it must include the stock the menu came
        // from, and there must be exactly 13 texts in all.
        assertTrue(texts.toString(), texts.get(0).equals("新能源") && texts.contains("宁德时代") && texts.size() == 13);
    }

    /** 分钟 → 5分钟 on 浦发银行's chart: the stand-in's five-minute bars of the day (09:30-09:34 to 15:00), not the day bars. */
    @Test
    public void minutePeriodChosenShowsThatPeriodsBars() throws Exception {
        com.wellebex.winner.pazq.Host host = new com.wellebex.winner.pazq.Host().launch();
        host.open("1-1:2");
        host.tap("添加自选股");
        host.type("id/search_home_et", "600000");
        host.tap(TradeScreens.waitForText(host, "浦发银行"));
        TradeScreens.waitFor(host, () -> host.top() instanceof StockChartScreen && !host.texts().get(0).equals("--"));
        host.tap("分钟").tap("5分钟");
        // The wait succeeds only once the bar labels 934 and 1500 are both shown; the test has no
        // assertion after it, so the check rests on TradeScreens.waitFor.
        TradeScreens.waitFor(host, () -> host.texts().contains("934") && host.texts().contains("1500"));
    }

    /** 更多 on 上证指数, then the chart switched to 浦发银行 (as a contributor's tap does): the menu is the stock's, with 关联板块. */
    @Test
    public void moreMenuFollowsTheStockTheChartSwitchedTo() throws Exception {
        DzhMarketServer.ensureStarted();
        Vector<StockVo> list = new Vector<StockVo>();
        list.add(new StockVo("上证指数", "SH000001", 0, false));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StockNavigator.openStockDetail(from, list, 0, null);
        // The index chart is opened without openFromList, but run() is called just as openFromList
        // does.
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, shadowOf(from).getNextStartedActivity()).setup().get();
        screen.run();
        android.view.View more = screen.findViewById(R.id.btn_more);
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is captured once and read again after the switch, so the last assertion relies
        // on the menu reusing this PopupWindow and refilling its grid.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // For the index, the menu has no 添加提醒, 预设委托 or 关联板块.
        assertEquals("[加入分组, 分享, 删除自选]", menuItems(menu));
        // This second click comes before the switch; the third click, after it, shows the menu
        // again.
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StockVo stock = new StockVo("浦发银行", "SH600000", 1, false);
        // The shared DataManager list is made to hold only the new stock, at index 0, before
        // switchStock, matching the stock passed in the bundle.
        com.android.dazhihui.ui.manager.DataManager.getInstance().getStockList().clear();
        com.android.dazhihui.ui.manager.DataManager.getInstance().setCurrentIndex(0);
        com.android.dazhihui.ui.manager.DataManager.getInstance().getStockList().add(stock);
        android.os.Bundle bd = new android.os.Bundle();
        bd.putParcelable("stock_vo", stock);
        // The bundle carries the stock under "stock_vo", as passed to switchStock here.
        screen.getParentFragment().switchStock(bd);
        shadowOf(Looper.getMainLooper()).idle();
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[加入分组, 添加提醒, 预设委托, 关联板块, 分享, 删除自选]", menuItems(menu));
    }

    private static String menuItems(android.widget.PopupWindow menu) {
        // Takes the first GridView in the popup's content and collects its adapter items;
        // List.toString gives the "[a, b]" form the tests compare against.
        android.widget.Adapter items = UiScreens.find(menu.getContentView(), android.widget.GridView.class).getAdapter();
        java.util.List<Object> names = new java.util.ArrayList<Object>();
        for (int i = 0; i < items.getCount(); i++) {
            names.add(items.getItem(i));
        }
        return names.toString();
    }

    @Test
    public void newsTabUnderTheMinuteChartListsTheStocksNews() throws Exception {
        standin.http.HttpStandIn.ensureStarted();
        StockChartScreen screen = openFromList("五粮液", "SZ000858");
        // The info fragment under the minute chart must already exist as soon as the chart is
        // open.
        final StockChartInfoFragment info = screen.getParentFragment().getCurrentContainer().getStockChartInfoFragment();
        assertNotNull(info);
        waitFor(new Condition() {
            public boolean met() {
                return allTexts(info.getView()).contains("白酒板块午后走强");
            }
        });
        // the info panel's tabs for a Shenzhen A share, the news tab first, with the stand-in's news of 000858
        String texts = allTexts(info.getView());
        // The tab labels come first in the walk, so the text must begin with the tab row in
        // exactly this order.
        assertTrue(texts, texts.startsWith("新闻 资金 评论 公告 研报 F10 诊股 "));
        assertTrue(texts, texts.contains("白酒板块午后走强 贵州茅台涨超1% 2024-01-02 13:40"));
    }

    @Test
    public void dayKLineWithMovingAveragesOfTheSettings() throws Exception {
        StockChartScreen screen = openFromList("浦发银行", "SH600000");
        StockChartContainer container = screen.getParentFragment().getCurrentContainer();
        // The day K-line is requested by switching the container; the bars arrive later, so the
        // wait follows.
        container.switchTo(StockChartContainer.SwitchType.KLINE_CHART);
        final StockVo vo = screen.getParentFragment().getCurrentStockVo();
        waitFor(new Condition() {
            public boolean met() {
                return vo.getKDataMa() != null;
            }
        });
        int[][] bars = vo.getKDataMa();
        assertNotNull(bars);
        // Exactly KLINE_COUNT bars are kept; columns 1 and 4 are the open and close in hundredths.
        assertEquals(StockChartFragment.KLINE_COUNT, bars.length);
        // newest day bar: open 10.22, high 10.35, low 10.15, close 10.30
        int[] last = bars[bars.length - 1];
        assertEquals(1022, last[1]);
        assertEquals(1030, last[4]);
        // the chart's first moving average is the mean close of the last N days, N from the indicator settings
        final StockChartContainer c = container;
        waitFor(new Condition() {
            public boolean met() {
                return c.getKChartContainer().getAvgPrice() != null;
            }
        });
        // Needs bars.length >= n, or the loop starts at a negative index. For example, n = 5 with
        // closes 1020, 1025, 1028, 1030 and 1030 sums to 5133, and 5133 / 5 = 1026.6 rounds to
        // 1027, which ma[last][0] must equal.
        int n = IndicatorSettings.getInstance().getMaParams()[0];
        long sum = 0;
        for (int i = bars.length - n; i < bars.length; i++) {
            sum += bars[i][4];
        }
        long[][] ma = container.getKChartContainer().getAvgPrice();
        // The moving-average row for bar i is ma[i], and its first column belongs to the first MA
        // period.
        assertEquals(Math.round((double) sum / n), ma[bars.length - 1][0]);
    }

    @Test
    public void maPeriodSetInTheIndicatorSettingsIsUsedByTheChart() throws Exception {
        StockChartScreen screen = openFromList("浦发银行", "SH600000");
        final StockChartContainer container = screen.getParentFragment().getCurrentContainer();
        container.switchTo(StockChartContainer.SwitchType.KLINE_CHART);
        final StockVo vo = screen.getParentFragment().getCurrentStockVo();
        waitFor(new Condition() {
            public boolean met() {
                // The average must exist before the settings path is taken, since the check
                // afterwards recomputes it.
                return container.getKChartContainer().getAvgPrice() != null;
            }
        });
        // the settings icon of the tab row opens the indicator list, "MA" its parameter screen
        container.switchTo(StockChartContainer.SwitchType.MORE);
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingKlineIndicator.class.getName(), list.getComponent().getClassName());
        SettingKlineIndicator indicators = Robolectric.buildActivity(SettingKlineIndicator.class, list).setup().get();
        KlineIndicatorDragListView names = UiScreens.find(indicators.getWindow().getDecorView(), KlineIndicatorDragListView.class);
        // MA is the first row of the indicator list, and clicking it starts SettingMa.
        assertEquals("MA", ((SettingKlineIndicator.KlineIndicatorAdapter) names.getAdapter()).getItemName(0));
        names.performItemClick(null, 0, 0);
        Intent ma = shadowOf(indicators).getNextStartedActivity();
        assertEquals(SettingMa.class.getName(), ma.getComponent().getClassName());
        SettingMa settingMa = Robolectric.buildActivity(SettingMa.class, ma).setup().get();
        ((EditText) settingMa.findViewById(R.id.value1)).setText("7");
        // Setting the field's text alone must update IndicatorSettings at once, with no save step.
        assertEquals(7, IndicatorSettings.getInstance().getMaParams()[0]);

        // updateData recomputes the averages with the new period; dividing by 7.0 keeps the
        // division floating point before rounding.
        container.getKChartContainer().updateData();
        int[][] bars = vo.getKDataMa();
        long sum = 0;
        for (int i = bars.length - 7; i < bars.length; i++) {
            sum += bars[i][4];
        }
        assertEquals(Math.round(sum / 7.0), container.getKChartContainer().getAvgPrice()[bars.length - 1][0]);
        // Undoes the change to the shared MA periods before the test ends.
        IndicatorSettings.getInstance().resetMaParams();
    }

    @Test
    public void indicatorDraggedThreeRowsDownKeepsTheRowsBetweenInOrder() throws Exception {
        // visible() attaches the window, so the list's rows are laid out and have positions to
        // drag between.
        SettingKlineIndicator indicators = Robolectric.buildActivity(SettingKlineIndicator.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        KlineIndicatorDragListView names = UiScreens.find(indicators.getWindow().getDecorView(), KlineIndicatorDragListView.class);
        SettingKlineIndicator.KlineIndicatorAdapter adapter = (SettingKlineIndicator.KlineIndicatorAdapter) names.getAdapter();
        try {
            android.view.View first = names.getChildAt(0);
            android.view.View handle = first.findViewById(R.id.drag);
            // x is the middle of the first row's drag handle; from and to are the vertical centres
            // of rows 0 and 3.
            float x = (handle.getLeft() + handle.getRight()) / 2f;
            float from = (first.getTop() + first.getBottom()) / 2f;
            float to = (names.getChildAt(3).getTop() + names.getChildAt(3).getBottom()) / 2f;
            // MA taken by its handle and dropped on the fourth row in one move
            android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, from, 0);
            // The list must claim the down on the handle, otherwise the move and the up would not
            // reach its drag handling.
            assertTrue(names.onInterceptTouchEvent(down));
            names.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
            names.onTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, x, to, 0));
            // MA moves from row 0 to row 3, and each of the three rows it passes shifts up one, so
            // VOL, MACD and KDJ keep their order while RSI below stays put.
            assertEquals("VOL,MACD,KDJ,MA,RSI", adapter.getItemName(0) + "," + adapter.getItemName(1) + ","
                    + adapter.getItemName(2) + "," + adapter.getItemName(3) + "," + adapter.getItemName(4));
        } finally {
            // Runs even when an assertion fails, overwriting the stored order under
            // kline_indicator_order.
            com.android.dazhihui.storage.local.LocalStorage.getInstance().put("kline_indicator_order", "");
        }
    }

    @Test
    public void rsiPeriodTypedDigitByDigitIsKept() throws Exception {
        SettingRsi settingRsi = Robolectric.buildActivity(SettingRsi.class).setup().get();
        EditText period = (EditText) settingRsi.findViewById(R.id.value1);
        // typing 14: the first digit is below the minimum 2 for a moment
        period.setText("1");
        // Both digits must be kept and the setting must end at 14, even though 1 on its own lies
        // below the minimum.
        period.append("4");
        assertEquals("14", period.getText().toString());
        assertEquals(14, IndicatorSettings.getInstance().getRsiParams()[0]);
        // Undoes the change to the shared RSI periods.
        IndicatorSettings.getInstance().resetRsiParams();
    }
}
