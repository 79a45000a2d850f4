/*
 * Saves a price alert as a logged-in user, then reopens the page and checks that the value returns
 * and the drop field stays empty. Both passes use open() and firstEdit().
 */
package com.wellebex.winner.pazq.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Price alert ("15-1"): a logged-in user's alert is saved on the my-stocks service of the trade
 * stand-in and shown again when the page reopens.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertTest {

    @Test
    public void savedAlertIsShownAgain() throws Exception {
        Host host = TradeScreens.loginAs("880001", "123456");
        open(host);
        assertEquals("StockRemindActivity", host.top().getClass().getSimpleName());
        EditText gainsPrice = firstEdit(host, "remindView_gainsPrice");
        gainsPrice.setText("38.5");
        host.tap("完成");
        TradeScreens.waitForText(host, "提醒设置已保存");

        open(host);
        // The test waits for the reopened page to fill in the value instead of reading it at once.
        TradeScreens.waitFor(host, () -> "38.5".equals(firstEdit(host, "remindView_gainsPrice").getText().toString()));
        assertTrue(firstEdit(host, "remindView_dropPrice").getText().toString().isEmpty());
    }

    private static void open(Host host) {
        Intent intent = new Intent();
        intent.putExtra("name", "招商银行");
        intent.putExtra("code", "SH600036");
        // Opens the page from the top activity with the stock's name and code, then idles 500 ms.
        PageNavigator.openPage(host.top(), "15-1", intent);
        host.idle(500);
    }

    private static EditText firstEdit(Host host, String remindViewId) {
        // Assumes the named view's first child is a row whose second child is the price EditText;
        // a change to that layout breaks the casts.
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) host.find("id/" + remindViewId)).getChildAt(0);
        return (EditText) row.getChildAt(1);
    }
}
