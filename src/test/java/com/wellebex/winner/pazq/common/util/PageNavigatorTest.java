package com.wellebex.winner.pazq.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.trade.newstock.StockOtherFunctionActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STWithdrawActivityTest;
import com.wellebex.winner.pazq.pingan.activity.user.login.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageNavigatorTest {

    /** The older screens give "type-code"; the price alarm page gets the market-prefixed code. */
    @Test
    public void stockWarningGetsMarketCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PageNavigator.openStockWarning(activity, "浦发银行", "4353-600000");
        Intent sh = shadowOf(activity).getNextStartedActivity();
        assertEquals("SH600000", sh.getStringExtra("code"));
        assertEquals("浦发银行", sh.getStringExtra("name"));
        PageNavigator.openStockWarning(activity, "平安银行", "4609-000001");
        assertEquals("SZ000001", shadowOf(activity).getNextStartedActivity().getStringExtra("code"));
        PageNavigator.openStockWarning(activity, "x", "bad");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The named page ids of the older screens: the account management page ("1-33") sends a user not signed
     * in to the login ("my_info_login"); the older trade home's 查询 opens the stock query menu ("stock_query").
     */
    @Test
    public void namedIdsOpenTheirScreens() throws Exception {
        Host host = new Host().launch();
        host.open("1-33");
        assertEquals(NewLoginActivity.class, host.top().getClass());
        STWithdrawActivityTest.signIn(host);
        host.pass(3000);
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        host.open("1-21-4-0").tap("查询");
        assertEquals(StockOtherFunctionActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("当日委托") && host.texts().contains("历史成交"));
    }
}
