package com.wellebex.winner.pazq.ui.trade.activity.newstockcenter;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.shown;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;

import android.widget.TextView;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The new-stock lottery query ("14-1", 中签查询) through the screen against the trade stand-in:
 * 880001 won 500 shares of 申购新股A applied for on 2024-03-15.
 */
@RunWith(RobolectricTestRunner.class)
public class NewStockQueryTest {

    @Test
    public void lotteryQueryOverADateRangeListsTheWin() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("14-1");
        host.tap("id/new_stock_query_chosen_query_rg");
        waitFor(host, () -> shown(host, "data_select_begin_date") != null);
        ((TextView) shown(host, "data_select_begin_date")).setText("2024-03-01");
        ((TextView) shown(host, "date_select_end_date")).setText("2024-04-30");
        shown(host, "date_select_query_btn").performClick();
        waitForText(host, "申购新股A");
    }
}
