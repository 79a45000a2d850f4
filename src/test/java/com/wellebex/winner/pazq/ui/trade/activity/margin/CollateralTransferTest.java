/*
 * Drives the collateral transfer screen end to end for login 880001, with a remembered credit
 * account. Each test logs in and reaches the transfer form from the margin home through enterCode.
 * It then submits an amount and checks the outcome on the holdings pages or in the latest toast.
 * The @Before step writes the remembered account into shared preferences before any login, so the
 * order is preferences, then loginAs, then the screens. Both holdings pages are read after a
 * transfer because a move changes the credit and the normal account in opposite directions.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.wellebex.winner.pazq.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Collateral transfer ("3-2-6") from a credit login against the trade stand-in: shares go from the
 * normal account's holdings into the credit account's collateral and back, and both holdings show it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollateralTransferTest {

    @Before
    public void rememberCreditAccount() {
        // The key "accounts" gets "880001:3". commit writes synchronously, so the value is stored
        // before the test body's login reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("trade_login_accounts", Context.MODE_PRIVATE)
                .edit().putString("accounts", "880001:3").commit();
    }

    /** From the margin home's entry to the given tab (担保品转入 or 担保品转出), then a stock code. */
    private static Host enterCode(String tab, String code, String name) throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("3-2");
        waitForText(host, "担保品划转");
        host.tap("担保品划转");
        // The form belongs to the screen that the tap on 担保品划转 opens. Waiting for its code input
        // keeps the tab tap from landing before that screen is shown.
        waitFor(host, () -> host.find("id/collateral_transfer_code_input") != null);
        host.tap(tab);
        host.type("id/collateral_transfer_code_input", code);
        // Returning only once the name field holds the expected name lets callers type an amount
        // against a code that has been looked up.
        waitFor(host, () -> name.equals(text(host, "id/collateral_transfer_name")));
        return host;
    }

    @Test
    public void transferInMovesSharesIntoTheCollateral() throws Exception {
        Host host = enterCode("担保品转入", "600036", "招商银行");
        host.type("id/collateral_transfer_amount_input", "300");
        host.tap("id/collateral_transfer_submit");
        waitForText(host, "担保品提交成功");
        host.tap("确定");
        // credit holdings: 1000 + 300; normal holdings: 2000 - 300
        host.open("3-2-1:3");
        // The held and available amounts on the credit page both read 1300 (1000 before plus 300),
        // on consecutive lines.
        waitForText(host, "1300\n1300");
        host.open("3-1-1:3");
        waitForText(host, "1700");
    }

    @Test
    public void transferOutMovesCollateralBack() throws Exception {
        Host host = enterCode("担保品转出", "601318", "中国平安");
        // the collateral holding's available amount, from the listed holdings
        waitFor(host, () -> "500".equals(text(host, "id/collateral_transfer_avail_amount")));
        host.type("id/collateral_transfer_amount_input", "200");
        host.tap("id/collateral_transfer_submit");
        waitForText(host, "担保品返还成功");
        host.tap("确定");
        // credit holdings (held / available): 500 - 200; the normal account now holds the 200
        host.open("3-2-1:3");
        waitForText(host, "300\n300");
        host.open("3-1-1:3");
        waitForText(host, "中国平安");
    }

    @Test
    public void emptyOrBrokenAmountShowsTheScreensMessage() throws Exception {
        Host host = enterCode("担保品转入", "600036", "招商银行");
        host.type("id/collateral_transfer_amount_input", "");
        host.tap("id/collateral_transfer_submit");
        // An empty amount gets the amountisnull string and 1.5, which is not a whole share count,
        // gets amountiserror. Both strings are read from the top activity's resources, so the test
        // follows the screen's own wording.
        assertEquals(host.top().getString(com.wellebex.winner.pazq.R.string.amountisnull), ShadowToast.getTextOfLatestToast());
        host.type("id/collateral_transfer_amount_input", "1.5");
        host.tap("id/collateral_transfer_submit");
        assertEquals(host.top().getString(com.wellebex.winner.pazq.R.string.amountiserror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreThanHeldIsRefusedByTheServer() throws Exception {
        Host host = enterCode("担保品转入", "600036", "招商银行");
        // 99900 is far beyond the 2000 shares the normal account holds. The refusal arrives as the
        // text 可用数量不足 rather than as one of the form's own toasts.
        host.type("id/collateral_transfer_amount_input", "99900");
        host.tap("id/collateral_transfer_submit");
        waitForText(host, "可用数量不足");
    }
}
