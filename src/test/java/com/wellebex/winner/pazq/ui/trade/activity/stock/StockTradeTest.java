package com.wellebex.winner.pazq.ui.trade.activity.stock;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stock trade jobs of the trade tab, through the screens against the trade stand-in:
 * buy with the buyable amount, sell of a holding, cancel, holdings, today's orders and deals.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTradeTest {

    @Test
    public void buyShowsBuyableAmountAndSubmitsOrder() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("3-1-1:0");
        assertEquals("StockTabActivity", host.top().getClass().getSimpleName());
        host.type("id/entrust_stock_code", "600000");
        // the quote fills the price (best ask, else last) and the buyable amount arrives
        waitFor(host, () -> "浦发银行".equals(text(host, "id/entrust_stock_name")));
        waitFor(host, () -> text(host, "id/entrust_price_input").length() > 0);
        waitFor(host, () -> text(host, "id/entrust_enable_amount").matches("[1-9][0-9,]*"));
        host.type("id/entrust_amount_input", "100");
        host.tap("id/entrust_submit");
        assertEquals("600000", text(host, "id/entrust_dialog_stock_no"));
        host.tap("id/entrust_dialog_btn_confirm");
        assertTrue(waitForText(host, "委托已提交").matches(".*委托编号：\\S+"));
    }
}
