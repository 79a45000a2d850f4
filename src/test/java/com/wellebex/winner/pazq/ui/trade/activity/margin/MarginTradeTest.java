/*
 * Runs the credit account's trade jobs through the screens for login 880001: financing buy, short
 * sell, collateral sell, buy-to-return, cash repayment and the credit queries. Most tests start
 * from enterCode, which logs in, opens an entrust page by its page id, types a code and waits
 * until both the name and a price are filled. They then submit through the shared submit helper
 * and check the day's order or deal list. The @Before step remembers 880001 as a credit account so
 * each login lands on the credit side, except in the one test that clears it and adds the credit
 * account by hand.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.submit;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellebex.winner.pazq.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The margin (credit account) jobs through the screens against the trade stand-in: financing
 * buy, collateral sell with its sellable amount, the day's orders, a cash repayment, and the
 * credit account's funds and finance objects; the login's credit account, added from the trade home,
 * logs in as credit.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginTradeTest {

    @Before
    public void rememberCreditAccount() {
        // the login screen logs a remembered credit account in as a credit account
        RuntimeEnvironment.getApplication().getSharedPreferences("trade_login_accounts", Context.MODE_PRIVATE)
                .edit().putString("accounts", "880001:3").commit();
    }

    /**
     * A page id such as "3-2-2:0" names a screen and its tab. Waiting for a price as well as the
     * name lets a submit right after it carry the quoted price.
     */
    static Host enterCode(String page, String code, String name) throws Exception {
        Host host = loginAs("880001", "123456");
        host.open(page);
        host.type("id/entrust_stock_code", code);
        waitFor(host, () -> name.equals(text(host, "id/entrust_stock_name")));
        waitFor(host, () -> text(host, "id/entrust_price_input").length() > 0);
        return host;
    }

    @Test
    public void financingBuyIsListedInTheDaysOrders() throws Exception {
        Host host = enterCode("3-2-2:0", "600000", "浦发银行");
        // The pattern takes a count that starts with a non-zero digit and may carry commas, such
        // as 12,300. A zero or blank buyable amount keeps the test waiting.
        waitFor(host, () -> text(host, "id/entrust_enable_amount").matches("[1-9][0-9,]*"));
        assertTrue(submit(host, "200").startsWith("委托已提交"));
        host.back();
        // 3-2-1-4-1 is the credit side's day's orders page, where the order placed above must
        // appear by its stock name.
        host.open("3-2-1-4-1");
        waitForText(host, "浦发银行");
        host.back();
        // the history query covers the date range of its date widget (last month up to today)
        host.open("3-2-1-4-4");
        waitForText(host, "浦发银行");
    }

    @Test
    public void collateralSellIsListedInTheDaysDeals() throws Exception {
        // the filled-in price deals at once; the normal account has no deal today
        Host host = enterCode("3-2-1:1", "600036", "招商银行");
        assertTrue(submit(host, "100").startsWith("委托已提交"));
        host.back();
        host.open("3-2-1-4-2");
        waitForText(host, "招商银行");
    }

    @Test
    public void creditAccountOfTheLoginIsLoggedInAsCreditFromTheAddedAccount() throws Exception {
        // With the remembered accounts cleared, this login is an ordinary one. The credit side
        // then comes only from the account added below.
        RuntimeEnvironment.getApplication().getSharedPreferences("trade_login_accounts", Context.MODE_PRIVATE)
                .edit().clear().commit();
        Host host = loginAs("880001", "123456");
        // the trade home's account switch: add an account, the login's credit account (its own number, 890001)
        host.tap("id/trade_home_switch_account").tap("添加账户");
        host.type("id/login_account", "890001").type("id/login_password", "123456").tap("id/login_submit");
        // If the text is null, String.valueOf turns it into "null", which the pattern rejects. The
        // wait therefore keeps polling instead of throwing while the margin home is not yet shown.
        waitFor(host, () -> String.valueOf(text(host, "id/margin_home_total_assets")).matches("[0-9.,]+"));
        host.open("3-2-2:0");
        host.type("id/entrust_stock_code", "600036");
        waitFor(host, () -> text(host, "id/entrust_enable_amount").matches("[1-9][0-9,]*"));
        assertTrue(submit(host, "100").startsWith("委托已提交"));
        host.back();
        host.open("3-2-1-4-1");
        waitForText(host, "招商银行");
    }

    @Test
    public void shortSellShowsTheShortableAmountAndIsListedInTheDaysOrders() throws Exception {
        // 3-2-3:0 is the short sell page. A positive shortable amount must show before 100 shares
        // are submitted.
        Host host = enterCode("3-2-3:0", "600000", "浦发银行");
        waitFor(host, () -> text(host, "id/entrust_enable_amount").matches("[1-9][0-9,]*"));
        assertTrue(submit(host, "100").startsWith("委托已提交"));
        host.back();
        host.open("3-2-1-4-1");
        waitForText(host, "浦发银行");
    }

    @Test
    public void collateralSellShowsSellableAmount() throws Exception {
        Host host = enterCode("3-2-1:1", "601318", "中国平安");
        // Commas are removed before comparing, so 500 matches however it is grouped. 500 is the
        // collateral holding of 601318.
        waitFor(host, () -> text(host, "id/entrust_enable_amount").replace(",", "").equals("500"));
        assertTrue(submit(host, "100").startsWith("委托已提交"));
    }

    @Test
    public void buyToReturnOffersTheStockOwedAndLowersTheDebt() throws Exception {
        // 880001's credit account owes 1000 of 000001: its cash buys more, the debt caps the buyable
        Host host = enterCode("3-2-5-2:1", "000001", "平安银行");
        waitFor(host, () -> text(host, "id/entrust_enable_amount").replace(",", "").equals("1000"));
        assertTrue(submit(host, "200").startsWith("委托已提交"));
        host.back();
        host.open("3-2-5-2:1");
        host.type("id/entrust_stock_code", "000001");
        // After the 200-share buy, the amount owed in the extra info field drops from 1000 to 800.
        // The code is entered again on the reopened page before the field is read.
        waitFor(host, () -> "800".equals(text(host, "id/entrust_extra_info_value")));
    }

    @Test
    public void cashRepaymentOpensTheResultPage() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("3-2-5-1:1");
        // The wait ends only when the amount due holds a non-zero digit, so an empty or zero debt
        // is not taken as loaded.
        waitFor(host, () -> text(host, "id/margin_cash_repay_should_repay_amount").matches(".*[1-9].*"));
        // Clearing the amount first makes the submit meet an empty field and show 请输入还款金额.
        host.type("id/margin_cash_repay_to_repay_amount", "");
        host.tap("id/submit");
        waitForText(host, "请输入还款金额");
        host.type("id/margin_cash_repay_to_repay_amount", "1000");
        host.tap("id/submit");
        host.tap("确定");
        // The result page is recognised by the simple class name of the top activity.
        waitFor(host, () -> "MarginCashRepayResultActivity".equals(host.top().getClass().getSimpleName()));
    }

    @Test
    public void repaymentPagesOweTheFinanceDebt() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("3-2-5-1:1");
        waitFor(host, () -> text(host, "id/margin_cash_repay_should_repay_amount").matches(".*[1-9].*"));
        String owed = text(host, "id/margin_cash_repay_should_repay_amount");
        // The amount due and the financing amount on the cash repayment tab must hold the same
        // text.
        assertEquals(owed, text(host, "id/margin_cash_repay_margin_amount"));
        host.back();
        host.open("3-2-5-1:0");
        waitFor(host, () -> {
            java.util.List<String> t = host.texts();
            int i = t.indexOf("应还金额");
            // On tab 0 the amount follows its 应还金额 label in the text list without the ￥ that the
            // cash tab's field carries, so the sign is prefixed before comparing. The i + 1 < size
            // check covers a label that ends the list.
            return i >= 0 && i + 1 < t.size() && owed.equals("￥" + t.get(i + 1));
        });
    }

    @Test
    public void creditQueriesListTheFundsAndTheFinanceObjects() throws Exception {
        Host host = loginAs("880001", "123456");
        // 3-2-1-4-7 lists the credit funds and is checked by its 资金余额 label. 3-2-1-4-8 lists the
        // finance objects and is checked by a stock name.
        host.open("3-2-1-4-7");
        waitForText(host, "资金余额");
        host.open("3-2-1-4-8");
        waitForText(host, "浦发银行");
    }
}
