/*
 * These tests cover two transfer paths. The newer path goes through loginAs and openTransfer to
 * "4-1", "4-2-1" and its tabs. The older path signs in with STWithdrawActivityTest.signIn and
 * opens "9-2-3" or "9-1-2". A typical step taps submit, then confirms the dialog with 确定 or 确认,
 * then waits for "转账委托成功" or an error text. The replies come asynchronously, so every check waits
 * with waitFor or waitForText rather than asserting at once. The remaining helper reads the older
 * screen's amount as a plain number, so balances can be compared exactly with BigDecimal.
 */
package com.wellebex.winner.pazq.ui.bank.activity;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.rowTexts;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STWithdrawActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bank-securities transfer screen ("4-1") against the stand-ins: 880001's main card is at
 * 工商银行 (bank password 111111 for bank to securities, fund password 123456 the other way); and
 * the older transfer screen ("9-2-3") after the older login: its cards and ad, and a transfer out.
 */
@RunWith(RobolectricTestRunner.class)
public class BankSecurityTransferTest {

    /**
     * The bank name showing marks the card data as loaded before the host is returned.
     */
    static Host openTransfer() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("4-1");
        waitForText(host, "工商银行");
        return host;
    }

    @Test
    public void transfersBothWaysShowInTheRecords() throws Exception {
        Host host = openTransfer();
        host.type("id/trans_in_amount", "1000");
        host.type("id/trans_in_pwd_input", "111111");
        host.tap("id/trans_in_submit");
        // The first 确定 confirms the transfer, and the second one closes the success dialog.
        host.tap("确定");
        waitForText(host, "转账委托成功");
        host.tap("确定");

        host.tap("id/tab_transfer_out");
        // the page's loading dialog covers it for a while on a loaded machine: the field is typed once shown
        waitFor(host, () -> host.find("id/trans_out_amount") != null);
        host.type("id/trans_out_amount", "500");
        host.type("id/trans_out_pwd_input", "123456");
        host.tap("id/trans_out_submit");
        host.tap("确定");
        // the confirm clears the entry at once; the accepted transfer shows its message in a toast
        waitForText(host, "toast: 转账委托成功");
        // After the confirm the amount field must end up empty.
        waitFor(host, () -> ((android.widget.TextView) host.find("id/trans_out_amount")).getText().length() == 0);

        host.tap("id/tab_transfer_inter_acount");
        waitFor(host, () -> {
            // the records' loading dialog covers the list until their answer comes
            String rows = host.find("id/transfer_query_list") == null ? "" : String.join(" ", rowTexts(host, "id/transfer_query_list"));
            return rows.contains("1000.00") && rows.contains("500.00");
        });
    }

    @Test
    public void emptyAmountAndWrongBankPasswordShowTheirMessages() throws Exception {
        Host host = openTransfer();
        // Submitting with no amount must show the amount prompt.
        host.tap("id/trans_in_submit");
        waitForText(host, "请输入转账金额");
        host.tap("确定");
        host.type("id/trans_in_amount", "100");
        // 999999 is not the bank password.
        host.type("id/trans_in_pwd_input", "999999");
        host.tap("id/trans_in_submit");
        host.tap("确定");
        waitForText(host, "银行密码错误");
    }

    @Test
    public void olderTransferScreenOpensWithTheCards() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.open("9-2-3");
        waitForText(host, "工商银行");
        // After tapping the tab, a second of looper time lets the transfer activity open.
        host.tap("证券转银行").pass(1000);
        assertEquals("BankSecurityTransferActivity", host.top().getClass().getSimpleName());
        // the card list names the customer by its client id; the ad answers (nothing to show)
        assertFalse(host.texts().toString(), host.texts().toString().contains("无法连接服务器"));
    }

    @Test
    public void olderAccountTransferIsAccepted() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.open("9-1-2");
        // "(子账户)" showing marks the page as loaded.
        waitForText(host, "(子账户)");
        host.type("id/trans_inter_amount", "100").tap("确认互转");
        waitForText(host, "转账委托成功");
    }

    @Test
    public void olderTransferMovesTheMoneyAndShowsInTheRecord() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.open("9-2-3");
        waitForText(host, "工商银行");
        host.tap("证券转银行").pass(1000);
        // the password goes encrypted with the login token's first 16 characters as key
        host.type("id/trans_out_amount", "500").type("id/trans_out_pwd", "123456").tap("id/btn_submit").tap("确认");
        waitForText(host, "转账委托成功");
        host.tap("确定");
        host.tap("账户互转");
        // The records must show both the transfer type and the amount.
        waitFor(host, () -> host.texts().contains("证券转银行") && host.texts().contains("500.00"));
        host.tap("证券转银行");
        // After moving 500.00 out, 199,500.00 remains, which is 200,000.00 less 500.00.
        waitForText(host, "199,500.00");
    }

    @Test
    public void olderTransferOutOfOnlyAPointAsksForTheAmount() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.open("9-2-3");
        waitForText(host, "工商银行");
        host.tap("证券转银行").pass(1000);
        // "." alone counts as no amount, so the amount prompt shows.
        host.type("id/trans_out_amount", ".").type("id/trans_out_pwd", "123456").tap("id/btn_submit").tap("确认");
        waitForText(host, "请输入转账金额");
    }

    @Test
    public void olderTransferInMovesTheMoneyFromTheBank() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.open("9-2-3");
        waitForText(host, "工商银行");
        host.tap("证券转银行");
        // The remaining amount must be loaded before it is read.
        waitFor(host, () -> remaining(host).length() > 0);
        // BigDecimal adds 730 exactly; for example "199500.00" plus 730 gives "200230.00", the
        // string that remaining must later equal.
        String after = new java.math.BigDecimal(remaining(host)).add(new java.math.BigDecimal("730")).toPlainString();
        host.tap("银行转证券");
        host.type("id/trans_in_amount", "730").type("id/trans_in_pwd", "111111").tap("id/btn_submit").tap("确认");
        waitForText(host, "转账委托成功");
        host.tap("确定");
        host.tap("证券转银行");
        // Returning to the out tab reloads the amount until it has grown by 730.
        waitFor(host, () -> remaining(host).equals(after));
    }

    @Test
    public void eachAccountTransferPageShowsOnlyItsOwnButton() throws Exception {
        Host host = loginAs("880001", "123456");
        // The newer page shows only "确认划转"; after the older sign-in, the older page shows only
        // "确认互转".
        host.open("4-2-1");
        waitForText(host, "确认划转");
        assertFalse(host.texts().toString(), host.texts().contains("确认互转"));
        STWithdrawActivityTest.signIn(host);
        host.open("9-1-2");
        waitForText(host, "确认互转");
        assertFalse(host.texts().toString(), host.texts().contains("确认划转"));
    }

    @Test
    public void olderTransferOpensTheTransferRecords() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.open("9-2-3");
        waitForText(host, "工商银行");
        host.tap("证券转银行").pass(1000);
        host.type("id/trans_out_amount", "500").type("id/trans_out_pwd", "123456").tap("id/btn_submit").tap("确认");
        waitForText(host, "转账委托成功");
        // Leaves the page and reopens "9-2-3" to reach the records entry.
        host.tap("确定").back();
        host.open("9-2-3");
        waitForText(host, "工商银行");
        host.tap("余额查询记录");
        waitForText(host, "500.00");
        // The records page is checked by its simple class name.
        assertEquals("BalanceEnquiryListActivity", host.top().getClass().getSimpleName());
    }

    /** The money the older screen offers to move out, as a plain number. */
    private static String remaining(Host host) {
        // Commas are stripped, so "199,500.00" becomes "199500.00", which BigDecimal can parse and
        // which can be compared as a string.
        return ((android.widget.TextView) host.find("id/trans_remaining_txt")).getText().toString().replace(",", "");
    }
}
