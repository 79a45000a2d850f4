/*
 * Opens AHListScreen for the A+H market, waits for the table to fill from DzhMarketServer's data,
 * then checks the rows and taps one. The table's data model is read directly: texts[0] is the
 * name, texts[2] the price text and texts[3] the premium in whole percent, with rows in falling
 * premium order. The tap position is computed from the table's private header and row heights,
 * read by reflection.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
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
 * The A+H list: pairs from the market stand-in, highest premium of the A share first; a row tap
 * opens the A share's chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PASApplication.class)
public class AHListScreenTest {

    @After
    public void tearDown() {
        // Runs after each test so the NetworkManager2 used by the screen is shut down before the
        // next one.
        NetworkManager2.shutdown();
    }

    @Test
    public void pairsByPremiumAndRowOpensTheAShare() throws Exception {
        DzhMarketServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHListScreen.class);
        intent.putExtra("market_vo", MarketManager.getInstance().getMarketVo("AH股"));
        intent.putExtra("SortType", (byte) 1);
        AHListScreen screen = Robolectric.buildActivity(AHListScreen.class, intent).setup().get();
        TableLayoutGroup table = (TableLayoutGroup) screen.findViewById(R.id.table_tableLayout);
        // Polls up to 200 rounds of 50 ms, about ten seconds, until the first answer puts rows in
        // the model.
        for (int i = 0; i < 200 && table.getDataModel().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // ah.tsv at 0.92 CNY per HKD: 万科A 8.76 / (7.48 * 0.92) -> 27%, 中国平安 48.35 / (42.80 * 0.92)
        // -> 23%, 招商银行 35.88 / (33.90 * 0.92) -> 15%
        assertEquals(3, table.getDataModel().size());
        assertEquals("万科A", table.getDataModel().get(0).texts[0]);
        assertEquals("27", table.getDataModel().get(0).texts[3]);
        assertEquals("中国平安", table.getDataModel().get(1).texts[0]);
        assertEquals("23", table.getDataModel().get(1).texts[3]);
        assertEquals("48.35<0.52%", table.getDataModel().get(1).texts[2]);
        assertEquals("15", table.getDataModel().get(2).texts[3]);

        // headerHeight and rowHeight are private, so reflection reads them; renaming either in
        // TableLayoutGroup makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field header = TableLayoutGroup.class.getDeclaredField("headerHeight");
        java.lang.reflect.Field row = TableLayoutGroup.class.getDeclaredField("rowHeight");
        header.setAccessible(true);
        row.setAccessible(true);
        // The y is the header plus one full row plus half a row, the middle of the second row, so
        // the tap hits row 1, whose A share is SH601318; x 5 sits at the table's left edge.
        table.handleTap(5, header.getInt(table) + row.getInt(table) + row.getInt(table) / 2);
        Intent chart = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), chart.getComponent().getClassName());
        assertEquals("SH601318", chart.getStringExtra("code"));
    }
}
