/*
 * Each test logs in as 880001 and opens a transfer entry of the depository menu through
 * openTransfer, then types into fields by view id and taps by id or label text. waitFor and
 * waitForText poll the screen until a condition or a text shows. One test makes a transfer each
 * way and reads the records; the others check the screen's input messages and the bank's refusal
 * of a wrong password.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.rowTexts;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bank-securities transfers of the third-party depository menu ("5-21-6") through the screens
 * against the trade stand-in (880001, main bank 工商银行: bank password for bank to securities,
 * fund password for securities to bank), and the transfer records.
 */
@RunWith(RobolectricTestRunner.class)
public class BankTransferTest {

    /** Opens the depository menu and one of its transfer entries; waits for the bank list. */
    static Host openTransfer(String entry) throws Exception {
        // The login password 123456 is the same value the securities-to-bank test later types as
        // the fund password.
        Host host = loginAs("880001", "123456");
        host.open("5-21-6");
        host.tap(entry);
        // A null spinner, an adapter not yet set or an empty list all count as not ready. Typing
        // before the bank list loads would race the screen.
        waitFor(host, () -> {
            Spinner banks = (Spinner) host.find("id/trade_bank_banktypespinner");
            return banks != null && banks.getAdapter() != null && banks.getAdapter().getCount() > 0;
        });
        return host;
    }

    @Test
    public void transfersBothWaysShowInTheRecords() throws Exception {
        Host host = openTransfer("银行转证券");
        host.type("id/trade_bank_bankpwd", "111111");
        host.type("id/trade_bank_balance", "1000");
        host.tap("id/trade_bank_submit_ok_button");
        waitForText(host, "转账委托成功，请查询流水！");
        host.tap("确定");

        // The menu is reopened, not navigated back, so the second entry starts from the menu list
        // like the first.
        host.open("5-21-6");
        host.tap("证券转银行");
        waitFor(host, () -> ((Spinner) host.find("id/trade_bank_banktypespinner")).getAdapter() != null);
        host.type("id/trade_bank_securitiespwd", "123456");
        host.type("id/trade_bank_balance", "500");
        host.tap("id/trade_bank_submit_ok_button");
        waitForText(host, "转账委托成功，请查询流水！");
        host.tap("确定");

        // The records rows are joined into one string, so each amount may come from any row and
        // the two transfers may be listed in either order.
        host.open("5-21-6-3");
        waitFor(host, () -> {
            String rows = String.join(" ", rowTexts(host, "id/listview"));
            return rows.contains("1000") && rows.contains("500");
        });
    }

    @Test
    public void missingPasswordAndBadAmountShowTheScreensMessages() throws Exception {
        // The empty bank password is reported before the amount is checked. After it is filled in,
        // 100.123 has three decimals, one more than the two the screen accepts.
        Host host = openTransfer("银行转证券");
        host.type("id/trade_bank_balance", "100");
        host.tap("id/trade_bank_submit_ok_button");
        waitForText(host, "银行密码不能为空！");
        host.type("id/trade_bank_bankpwd", "111111");
        host.type("id/trade_bank_balance", "100.123");
        host.tap("id/trade_bank_submit_ok_button");
        waitForText(host, "转账金额不能超过2位小数点");
    }

    @Test
    public void wrongBankPasswordShowsTheRefusal() throws Exception {
        Host host = openTransfer("银行转证券");
        host.type("id/trade_bank_bankpwd", "999999");
        host.type("id/trade_bank_balance", "100");
        host.tap("id/trade_bank_submit_ok_button");
        // waitForText returns the text it found, so this assertion only requires the refusal to
        // have appeared.
        assertTrue(waitForText(host, "银行密码错误").length() > 0);
    }
}
