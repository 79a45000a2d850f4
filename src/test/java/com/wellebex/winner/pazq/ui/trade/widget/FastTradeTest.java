package com.wellebex.winner.pazq.ui.trade.widget;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Fast trade from a stock's detail screen (account 880001): the bottom bar's buy opens the fast
 * entrust widget with the stock's quote and buyable amount, the order goes to the trade stand-in
 * and shows in today's orders; an invalid amount gets the widget's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class FastTradeTest {

    /** From the my-stocks tab's search, opens 平安银行's detail screen and taps the bottom bar's buy. */
    static Host openFastBuy() throws Exception {
        Host host = loginAs("880001", "123456");
        host.tap("自选");
        host.tap("添加自选股");
        waitFor(host, () -> host.find("平安银行") != null);
        host.tap("平安银行");
        waitFor(host, () -> "StockChartScreen".equals(host.top().getClass().getSimpleName()));
        host.tap("id/btn_buy");
        waitFor(host, () -> text(host, "id/entrust_enable_amount").matches("[1-9][0-9,]*"));
        return host;
    }

    @Test
    public void fastBuyFromStockDetailShowsInTodaysOrders() throws Exception {
        Host host = openFastBuy();
        assertEquals("平安银行", text(host, "id/entrust_stock_name"));
        assertEquals("11.20", text(host, "id/entrust_price_input"));
        host.type("id/entrust_amount_input", "300");
        host.pass(3500);
        host.tap("id/entrust_submit");
        host.tap("id/entrust_dialog_btn_confirm");
        assertTrue(waitForText(host, "委托已提交").matches(".*委托编号：\\S+"));
        host.back();
        host.open("3-1-1-4-1");
        waitFor(host, () -> host.texts().contains("平安银行") && host.texts().contains("300"));
    }

    @Test
    public void invalidPriceShowsTheWidgetsMessageAndEmptyAmountDisablesSubmit() throws Exception {
        Host host = openFastBuy();
        host.type("id/entrust_price_input", ".");
        host.type("id/entrust_amount_input", "100");
        host.tap("id/entrust_submit");
        assertEquals("委托价格输入有误", ShadowToast.getTextOfLatestToast());
        // no confirmation: nothing is sent
        assertNull(host.find("id/entrust_dialog_btn_confirm"));
        host.type("id/entrust_amount_input", "");
        assertFalse(host.find("id/entrust_submit").isEnabled());
    }
}
