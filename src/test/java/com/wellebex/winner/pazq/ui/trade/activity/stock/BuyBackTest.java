package com.wellebex.winner.pazq.ui.trade.activity.stock;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.rowTexts;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/**
 * The stock buy-back (报价回购) jobs through the buy-back menu against the trade stand-in (account
 * 880001): a new buy-back takes the money and shows in the early buy-back reservation query; the
 * reservation is made and then revoked; an amount off the trade unit gets the screen's message.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyBackTest {

    /**
     * Logs in, opens the buy-back menu from the trade home's entry and the new buy-back screen;
     * waits for the first product.
     */
    static Host openNewBuyBack() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("3-1");
        waitFor(host, () -> host.find("报价回购") != null);
        host.tap("报价回购");
        waitFor(host, () -> host.top() instanceof StockBuyBackMenuActivity);
        host.tap("新开回购");
        waitFor(host, () -> "天添利1号".equals(text(host, "id/bjhg_pinzhong_name_tv")));
        waitFor(host, () -> text(host, "id/bjhg_usable_money_tv").matches("[0-9.]+"));
        return host;
    }

    /** The contract list is shown (no loading dialog over it) and has no rows. */
    static boolean listEmpty(Host host) {
        return host.find("id/trade_bjhg_tiqiangouhui_mylistview") != null
                && rowTexts(host, "id/trade_bjhg_tiqiangouhui_mylistview").isEmpty();
    }

    @Test
    public void buyBackShowsInSubscriptionQueryAndIsRevoked() throws Exception {
        Host host = openNewBuyBack();
        BigDecimal before = new BigDecimal(text(host, "id/bjhg_usable_money_tv"));
        host.type("id/bjhg_amouunt_money_tv", "10000");
        host.tap("id/submit_button");
        host.tap("确定");
        waitForText(host, "委托成功");
        waitFor(host, () -> before.subtract(new BigDecimal("10000"))
                .compareTo(new BigDecimal(text(host, "id/bjhg_usable_money_tv"))) == 0);

        host.back();
        host.tap("提前购回预约");
        waitForText(host, "205001/天添利1号");
        host.tap("预约");
        host.tap("确定");
        // a reserved contract leaves this list for the revocation list
        waitFor(host, () -> listEmpty(host));
        assertTrue(ShadowToast.showedToast("预约提交成功！"));
        ShadowToast.reset();

        host.back();
        host.tap("预约撤销");
        waitForText(host, "10000.00/2.800");
        host.tap("撤销预约");
        host.tap("确定");
        waitFor(host, () -> listEmpty(host));
        assertTrue(ShadowToast.showedToast("预约提交成功！"));
    }

    /** The contracts the early buy-back list offers to buy back. */
    static int buyBackRows(Host host) {
        return java.util.Collections.frequency(rowTexts(host, "id/trade_bjhg_tiqiangouhui_mylistview"), "立即购回");
    }

    @Test
    public void earlyBuyBackOfTheLastContractEmptiesTheList() throws Exception {
        Host host = openNewBuyBack();
        host.type("id/bjhg_amouunt_money_tv", "10000");
        host.tap("id/submit_button");
        host.tap("确定");
        waitForText(host, "委托成功");

        host.back();
        host.tap("提前购回");
        waitForText(host, "立即购回");
        // each contract in force is bought back (one an earlier test left too); the last one empties the list
        while (buyBackRows(host) > 0) {
            int rest = buyBackRows(host) - 1;
            host.tap("立即购回");
            host.tap("确定");
            waitFor(host, () -> host.find("id/trade_bjhg_tiqiangouhui_mylistview") != null && buyBackRows(host) == rest);
        }
        assertTrue(listEmpty(host));
    }

    @Test
    public void amountOffTheTradeUnitShowsMessage() throws Exception {
        Host host = openNewBuyBack();
        assertEquals("1000", text(host, "id/bjhg_trade_unit_tv"));
        host.type("id/bjhg_amouunt_money_tv", "2500");
        host.tap("id/submit_button");
        assertEquals("回购金额应该是交易单位的整数倍！", ShadowToast.getTextOfLatestToast());
        host.type("id/bjhg_amouunt_money_tv", "");
        assertTrue(!host.find("id/submit_button").isEnabled());
    }
}
