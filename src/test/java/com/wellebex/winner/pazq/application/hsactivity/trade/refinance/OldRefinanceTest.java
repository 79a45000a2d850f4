package com.wellebex.winner.pazq.application.hsactivity.trade.refinance;

import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older refinance (转融通) queries and the cash share return (现券还券, "1-21-9-3-3") after the old
 * login with the margin trade type (account 880001), against the trade stand-in's credit account: the
 * special margin securities and funds show its collateral and cash, the convention contracts its
 * (empty) convention book; the share return offers the short debt and refuses shares the account
 * does not hold. The margin holdings ("1-21-9-1-7") list the credit account's shares;
 * the short sell form ("1-21-9-3") opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRefinanceTest {

    /** Old margin login; the tests of this class share one process, so the session stays signed in. */
    static Host signIn() throws Exception {
        Host host = new Host().launch();
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() == null) {
            host.open("1-21-1");
            host.tap("id/tradetypespinner").tap("融资融券");
            host.type("id/accountedit", "880001").type("id/password", "123456").tap("id/login_btn");
            for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
                host.idle(1000);
            }
            host.pass(1000);
            if (host.find("确定") != null) {
                host.tap("确定");
            }
        }
        return host;
    }

    static String shown(Host host, String page) throws Exception {
        host.open(page);
        String texts = "";
        for (int i = 0; i < 20 && !texts.contains("/"); i++) {
            host.pass(300);
            texts = host.texts().toString();
        }
        return host.texts().toString();
    }

    @Test
    public void specialMarginQueriesShowTheCreditAccount() throws Exception {
        Host host = signIn();
        String stocks = shown(host, "1-21-22-3-4");
        // collateral 600036 x 1000 at the last price 35.88
        assertTrue(stocks, stocks.contains("招商银行") && stocks.contains("35880.00"));
        host.back();
        String funds = shown(host, "1-21-22-3-3");
        // finance limit 500000 less the finance debt 20000
        assertTrue(funds, funds.contains("100000.00") && funds.contains("480000.00"));
        host.back();
        String contracts = shown(host, "1-21-22-2-8");
        assertTrue(contracts, contracts.contains("没有记录"));
    }

    @Test
    public void shareReturnOffersTheShortDebtAndRefusesSharesNotHeld() throws Exception {
        Host host = signIn();
        host.open("1-21-9-3-3");
        host.type("id/code_et", "000001");
        String texts = "";
        for (int i = 0; i < 20 && !texts.contains("可还数量, 1000"); i++) {
            host.pass(300);
            texts = host.texts().toString();
        }
        // the short debt of 000001 is 1000 shares
        assertTrue(texts, texts.contains("可还数量, 1000"));
        host.type("id/amount_et", "100").tap("还券").tap("id/btn_confirm").pass(1500);
        assertTrue(host.texts().toString(), host.texts().toString().contains("可用数量不足"));
    }

    @Test
    public void marginHoldingsListTheCreditAccountsSharesAndTheShortSellFormOpens() throws Exception {
        Host host = signIn();
        String holdings = shown(host, "1-21-9-1-7");
        assertTrue(holdings, holdings.contains("招商银行"));
        host.open("1-21-9-3").pass(1000);
        assertTrue(host.texts().toString(), host.texts().contains("融券卖出"));
    }
}
