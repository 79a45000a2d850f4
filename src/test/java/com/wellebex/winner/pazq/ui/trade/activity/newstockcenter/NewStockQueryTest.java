/*
 * Tests the new-stock lottery query screen on page 14-1 for login 880001. A query over a chosen
 * date range must list the win, and a screen rebuilt from saved state must show one query page.
 * The second test drives the activity through Robolectric's ActivityController so it can save the
 * instance state, destroy the activity and set up a new one from that Bundle.
 */
package com.wellebex.winner.pazq.ui.trade.activity.newstockcenter;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.shown;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        // The date inputs appear only after the query choice is tapped, so their presence is
        // waited for before any text is set.
        waitFor(host, () -> shown(host, "data_select_begin_date") != null);
        ((TextView) shown(host, "data_select_begin_date")).setText("2024-03-01");
        ((TextView) shown(host, "date_select_end_date")).setText("2024-04-30");
        shown(host, "date_select_query_btn").performClick();
        waitForText(host, "申购新股A");
    }

    @Test
    public void recreatedScreenShowsOneQueryPage() throws Exception {
        Host host = loginAs("880001", "123456");
        // Building the activity directly, rather than by page id, gives a controller that can
        // later pause, save and destroy it.
        ActivityController<NewStockQueryActivity> page = Robolectric.buildActivity(NewStockQueryActivity.class).setup();
        page.get().findViewById(R.id.new_stock_query_chosen_query_rg).performClick();
        host.pass(3000);
        // as the system recreates a screen: its saved state, the fragments with it, comes back
        Bundle state = new Bundle();
        // The calls go pause, saveInstanceState, stop, destroy, the same order in which a screen
        // is taken down. The Bundle receives the saved state.
        page.pause().saveInstanceState(state).stop().destroy();
        // setup(state) hands the Bundle to the new activity's creation, as the system does on
        // recreation.
        page = Robolectric.buildActivity(NewStockQueryActivity.class).setup(state);
        host.idle(500);
        ViewGroup content = (ViewGroup) page.get().findViewById(R.id.new_stock_query_query_content);
        int shownPages = 0;
        // Counts the visible children of the content container, and exactly 1 is required.
        for (int i = 0; i < content.getChildCount(); i++) {
            shownPages += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shownPages);
    }
}
