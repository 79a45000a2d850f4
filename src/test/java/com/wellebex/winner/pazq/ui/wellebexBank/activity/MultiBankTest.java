package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.rowTexts;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The multi-bank depository ("5-21-7"): the account list shows each bank of 880001 (工商银行 as
 * the main bank, 农业银行 with its own sub fund account); the fund collection and the transfer
 * details head their columns with the stand-in's titles.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiBankTest {

    @Test
    public void accountListShowsEveryBank() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("5-21-7");
        host.tap("多银行账户查询");
        waitFor(host, () -> {
            String rows = String.join(" ", rowTexts(host, "id/listview"));
            return rows.contains("工商银行") && rows.contains("农业银行");
        });
    }

    @Test
    public void collectionAndTransferDetailShowTheirHeaders() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("5-21-7-4");
        waitForText(host, "可归集资金/银行账号");
        host.open("5-21-7-6");
        waitForText(host, "日期/时间");
    }
}
