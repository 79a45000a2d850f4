/*
 * Exercises the bank-card screens through a Host. openCards signs in via the transfer screen's
 * helper, opens the card list and starts binding a card of a picked bank, then each test fills
 * that form, submits and waits for the text the screen shows. Two tests reach the older screen
 * instead, by opening "9-2-3" after signing in with another test's helper; that screen has its own
 * field ids.
 */
package com.wellebex.winner.pazq.ui.bank.activity;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.browser.HtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * My bank cards ("4-2", reached from the transfer screen) against the stand-ins: binding a card
 * of another bank and making it the main card.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBankAccountTest {

    /**
     * Reuses BankSecurityTransferTest.openTransfer for a signed-in transfer screen, and waits for
     * the list's first bank before tapping 添加银行卡 so the tap lands on the loaded list.
     */
    static Host openCards() throws Exception {
        Host host = BankSecurityTransferTest.openTransfer();
        host.tap("我的银行卡");
        waitForText(host, "农业银行");
        host.tap("添加银行卡");
        host.tap("id/add_bank_name");
        host.tap("招商银行");
        // Returns on the add form with the bank chosen and nothing typed, which
        // missingCardNumberShowsTheScreensMessage relies on.
        return host;
    }

    @Test
    public void boundCardIsListedAndCanBecomeTheMainCard() throws Exception {
        Host host = openCards();
        host.type("id/add_bank_card_no", "6225880012345678");
        host.type("id/add_bank_pwd_input", "555555");
        host.tap("id/add_bank_submit");
        waitForText(host, "880001-2");
        host.tap("设为主卡");
        // 继续 confirms the step that 设为主卡 opens, and only then does the success text appear.
        host.tap("继续");
        waitForText(host, "设置主卡成功");
    }

    @Test
    public void olderScreenPicksTheBankAndAddsTheCard() throws Exception {
        Host host = new Host().launch();
        com.wellebex.winner.pazq.application.hsactivity.trade.stock.STWithdrawActivityTest.signIn(host);
        host.open("9-2-3");
        waitForText(host, "(主账户)");
        host.tap("我的银行卡");
        waitForText(host, "农业银行");
        host.tap("添加银行卡");
        host.tap("id/selected_bank");
        host.tap("建设银行");
        // type and tap return the Host, so the older form's calls chain; its ids differ from the
        // newer form's add_bank_* ids.
        host.type("id/add_bank_card", "6217000012349999").type("id/add_bank_pwd", "111111").tap("id/btn_submit");
        // The row shows the card's last four digits: 6217000012349999 gives 尾号9999.
        waitForText(host, "尾号9999");
    }

    @Test
    public void olderScreensAgreementLinkOpensTheBanksAgreement() throws Exception {
        Host host = new Host().launch();
        com.wellebex.winner.pazq.application.hsactivity.trade.stock.STWithdrawActivityTest.signIn(host);
        host.open("9-2-3");
        waitForText(host, "(主账户)");
        host.tap("我的银行卡");
        waitForText(host, "农业银行");
        host.tap("添加银行卡");
        host.tap("id/selected_bank");
        host.tap("中国银行");
        host.tap("《多银行存管协议》");
        // waitFor polls until the agreement page is the top activity, before its web view is read.
        waitFor(host, () -> host.top() instanceof HtmlActivity);
        // the agreement's text, loaded into the page, names the chosen bank
        ShadowWebView.LoadDataWithBaseURL agreement = shadowOf(host.webView()).getLastLoadDataWithBaseURL();
        assertTrue(agreement.data, agreement.data.contains("多银行存管协议") && agreement.data.contains("中国银行"));
    }

    @Test
    public void missingCardNumberShowsTheScreensMessage() throws Exception {
        Host host = openCards();
        // Submits with the number and password fields empty, so the form's own check answers
        // instead of a binding.
        host.tap("id/add_bank_submit");
        waitForText(host, "请填写完整信息");
    }
}
