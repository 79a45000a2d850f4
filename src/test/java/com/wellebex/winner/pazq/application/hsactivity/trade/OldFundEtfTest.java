package com.wellebex.winner.pazq.application.hsactivity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.trade.etf.ShenGouActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Open-end funds and ETFs on the older trade screens after the older login: a subscription takes the
 * money and gives fund shares, a redemption beyond the shares held is refused, the fund accounts list
 * the fund companies, and ETF units bought can be redeemed once.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFundEtfTest {

    @Test
    public void fundSubscriptionGivesShares() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5");
        host.tap("基金申购");
        host.type("id/fund_code", "000001");
        OldTrade.waitFor(host, "华夏成长混合");
        host.type("id/balance", "12340").tap("id/fund_ok_button");
        // the fund's risk level against the customer's asks for a confirmation
        host.tap("OK");
        String shown = OldTrade.waitFor(host, "基金申购已提交");
        assertTrue(shown, shown.contains("基金申购已提交"));
        host.tap("确定");
        // 12340 at the net value 1.2340
        host.open("1-21-5-6");
        shown = OldTrade.waitFor(host, "华夏成长混合");
        assertTrue(shown, shown.contains("10000.00"));
        host.open("1-21-5-7");
        shown = OldTrade.waitFor(host, "华夏成长混合");
        assertTrue(shown, shown.contains("12340.00"));
    }

    @Test
    public void fundAccountsListTheCompanies() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5-10");
        assertTrue(OldTrade.waitFor(host, "华夏基金").contains("华夏基金"));
    }

    @Test
    public void redemptionBeyondSharesIsRefused() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5-3");
        host.type("id/fund_code", "110022");
        OldTrade.waitFor(host, "易方达消费行业");
        host.type("id/balance", "100").tap("id/fund_ok_button");
        host.tap("OK");
        String shown = OldTrade.waitFor(host, "可赎回份额不足");
        assertTrue(shown, shown.contains("可赎回份额不足"));
    }

    @Test
    public void etfPurchaseThenRedemption() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-13");
        host.tap("ETF申购");
        assertEquals(ShenGouActivity.class, host.top().getClass());
        host.type("id/code_et", "159915");
        OldTrade.waitFor(host, "创业板ETF");
        host.type("id/price_amount", "1000").tap("id/trade_ok_btn");
        String shown = OldTrade.waitFor(host, "委托提交成功");
        assertTrue(shown, shown.contains("委托提交成功"));
        host.tap("确定");
        host.open("1-21-13-2-2");
        host.type("id/code_et", "159915");
        OldTrade.waitFor(host, "创业板ETF");
        host.type("id/price_amount", "1000").tap("id/trade_ok_btn");
        shown = OldTrade.waitFor(host, "委托提交成功");
        assertTrue(shown, shown.contains("委托提交成功"));
        host.tap("确定");
        // the units are gone: the same redemption again is refused
        host.type("id/price_amount", "1000").tap("id/trade_ok_btn");
        shown = OldTrade.waitFor(host, "可赎回份额不足");
        assertTrue(shown, shown.contains("可赎回份额不足"));
    }
}
