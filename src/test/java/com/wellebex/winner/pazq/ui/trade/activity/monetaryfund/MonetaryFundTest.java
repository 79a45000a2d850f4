/*
 * Exercises the money-market fund screen on page 16-1 for login 880001: purchase, redeem,
 * empty-field checks and a code that is not a money fund. openFund logs in, picks the purchase or
 * redeem tab by its label, types code 511880 and waits for a share text before returning. Each
 * submit then passes two buttons, the form's confirm and the dialog's confirm.
 */
package com.wellebex.winner.pazq.ui.trade.activity.monetaryfund;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The money-market fund tabs ("16-1") against the trade stand-in: 880001 holds 300 of 银华日利
 * (511880, NAV 100.004 from the market file).
 */
@RunWith(RobolectricTestRunner.class)
public class MonetaryFundTest {

    static Host openFund(String tab) throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("16-1:0");
        host.tap(tab);
        host.type("id/trade_monetary_fund_code_et", "511880");
        // Text with 份 marks the fund's share display as loaded, so a share amount can be typed.
        waitForText(host, "份");
        return host;
    }

    @Test
    public void purchaseShowsItsEntrustNumberAndTheOrder() throws Exception {
        Host host = openFund("申购");
        waitForText(host, "100.004");
        host.type("id/trade_monetary_fund_share_et", "200");
        host.tap("id/trade_apply_purchase_confirm_btn");
        host.tap("id/trade_monetary_fund_confirm_btn_confirm");
        waitForText(host, "委托已提交，委托编号");
        host.tap("确定");
        host.open("3-1-1-4-1");
        waitForText(host, "银华日利");
    }

    @Test
    public void redeemOfHeldSharesIsAccepted() throws Exception {
        Host host = openFund("赎回");
        // Waits for the held share text on the redeem tab before typing 100 of the 300 held.
        waitForText(host, "00份");
        host.type("id/trade_monetary_fund_share_et", "100");
        host.tap("id/trade_apply_purchase_confirm_btn");
        host.tap("id/trade_monetary_fund_confirm_btn_confirm");
        waitForText(host, "委托已提交，委托编号");
    }

    @Test
    public void emptyShareOrCodeShowsTheScreensMessage() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("16-1:0");
        // With no code, the submit gets the code message first. Only once a code is loaded does
        // the empty share amount get its own message, so the checks run code, then share.
        host.tap("id/trade_apply_purchase_confirm_btn");
        waitForText(host, "请输入基金代码");
        host.tap("确定");
        host.type("id/trade_monetary_fund_code_et", "511880");
        waitForText(host, "份");
        host.tap("id/trade_apply_purchase_confirm_btn");
        waitForText(host, "申购份额不能为空或零");
    }

    @Test
    public void codeThatIsNoMoneyFundIsRefused() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("16-1:0");
        // 600036 is a stock code, so it is refused as soon as it is typed, with no submit.
        host.type("id/trade_monetary_fund_code_et", "600036");
        waitForText(host, "该代码不是可交易的货币基金");
    }
}
