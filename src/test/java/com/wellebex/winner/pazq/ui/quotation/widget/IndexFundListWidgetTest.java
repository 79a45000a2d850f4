/*
 * Drives an IndexFundListWidget inside a real StockChartScreen under Robolectric. A bare activity
 * opens the detail for one index, and the intent it started builds the chart screen. The widget is
 * attached to that screen's MinChartContainer before it is given rows. Each click is checked by
 * taking the next started intent from the chart screen's shadow, so the checks must follow the
 * clicks in the same order.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MarketListScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.util.StockNavigator;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import standin.dzh.DzhMarketServer;

/**
 * The fund-flow list of an index's chart: a row tap opens that stock's chart, "more" opens the
 * market list of the shown tab (plates' or stocks' fund flow).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PASApplication.class)
public class IndexFundListWidgetTest {

    /**
     * Runs after every test, pass or fail, so NetworkManager2 is shut down before the next test
     * starts.
     */
    @After
    public void tearDown() {
        NetworkManager2.shutdown();
    }

    /**
     * Builds a four-column row: the name, three "--" cells and four colors left at zero. tags[0]
     * holds the code, which a row tap must pass on, as the "SZ000001" check below shows.
     */
    private static TableLayoutGroup.RowModel row(String name, String code) {
        TableLayoutGroup.RowModel m = new TableLayoutGroup.RowModel();
        m.texts = new String[]{name, "--", "--", "--"};
        m.colors = new int[4];
        m.tags = new Object[]{code};
        m.type = 1;
        return m;
    }

    @Test
    public void rowOpensTheStockAndMoreOpensTheTabsList() throws Exception {
        DzhMarketServer.ensureStarted();
        Vector<StockVo> list = new Vector<StockVo>();
        list.add(new StockVo("上证指数", "SH000001", 0, false));
        // The detail is opened from a bare activity, and the intent it started builds
        // StockChartScreen, so the screen gets the same extras a real navigation gives it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StockNavigator.openStockDetail(from, list, 0, null);
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Runs the main looper's pending tasks before the view lookup.
        shadowOf(Looper.getMainLooper()).idle();
        MinChartContainer holder = UiScreens.find(screen.getWindow().getDecorView(), MinChartContainer.class);

        IndexFundListWidget widget = new IndexFundListWidget(screen);
        widget.setHolder(holder);
        List<TableLayoutGroup.RowModel> stocks = new ArrayList<TableLayoutGroup.RowModel>();
        stocks.add(row("贵州茅台", "SH600519"));
        stocks.add(row("平安银行", "SZ000001"));
        widget.setStockData(stocks);
        // Tab 1 is the one whose "more" opens 个股资金 below; tab 0 opens 板块资金.
        widget.onCheckedChanged(null, 1);

        ScrollListView rows = (ScrollListView) widget.findViewById(R.id.listview);
        // Position 1 is the second row, 平安银行, so the chart intent carries SZ000001.
        widget.onItemClick(rows, 1);
        // getNextStartedActivity hands back intents in start order, so each check reads the one
        // its own click just started.
        Intent chart = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), chart.getComponent().getClassName());
        assertEquals("SZ000001", chart.getStringExtra("code"));

        widget.findViewById(R.id.index_fund_list_more).performClick();
        Intent stockFunds = shadowOf(screen).getNextStartedActivity();
        assertEquals(MarketListScreen.class.getName(), stockFunds.getComponent().getClassName());
        assertEquals("个股资金", ((MarketVo) stockFunds.getParcelableExtra("market_vo")).getName());

        widget.onCheckedChanged(null, 0);
        widget.findViewById(R.id.index_fund_list_more).performClick();
        Intent plateFunds = shadowOf(screen).getNextStartedActivity();
        // The two tabs open different activities: MarketListScreen for tab 1,
        // MarketListScreenActivity for tab 0.
        assertEquals(MarketListScreenActivity.class.getName(), plateFunds.getComponent().getClassName());
        assertEquals("板块资金", ((MarketVo) plateFunds.getParcelableExtra("market_vo")).getName());
    }
}
