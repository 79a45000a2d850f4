/*
 * Robolectric tests that launch a fresh Host, sign in through STWithdrawActivityTest.signIn, open
 * an older trade page by its id, check the top activity's class, then re-read the screen's texts
 * until an expected value appears.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The older funds screen ("1-21-4-7") shows the signed-in account's cash balance from the trade stand-in;
 * the older bank balance page ("2-8-13") offers the account's bank.
 */
@RunWith(RobolectricTestRunner.class)
public class STMoneyActivityTest {

    @Test
    public void showsCashBalanceOfSignedInAccount() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.open("1-21-4-7");
        assertEquals(STMoneyActivity.class, host.top().getClass());
        // the funds answer is awaited in real time
        String texts = "";
        // Polls at most 40 times, 250 ms apart, so about ten seconds, before the assertion below
        // reports the last texts read.
        for (int i = 0; i < 40 && !texts.contains("200000.00"); i++) {
            host.pass(250);
            // Commas are stripped so a grouped figure such as 200,000.00 still matches.
            texts = STWithdrawActivityTest.screenTexts(host.top()).toString().replace(",", "");
        }
        assertTrue(texts, texts.contains("200000.00"));
    }

    @Test
    public void bankBalancePageOffersTheAccountsBank() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.open("2-8-13");
        assertEquals(BankPostBalanceActivity.class, host.top().getClass());
        List<String> texts = STWithdrawActivityTest.screenTexts(host.top());
        // The texts are read once before any wait, so a bank already shown skips the loop.
        for (int i = 0; i < 40 && !texts.contains("工商银行"); i++) {
            host.pass(250);
            texts = STWithdrawActivityTest.screenTexts(host.top());
        }
        assertTrue(texts.toString(), texts.contains("工商银行"));
    }
}
