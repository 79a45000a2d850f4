/*
 * Exercises fund, ETF and cash-product flows on the older trade screens after a login made by
 * OldTrade.signedIn. Tests open pages by dotted page id or by activity class name, fill forms and
 * tap through confirmation dialogs. They then poll with OldTrade.waitFor until an expected text
 * appears, and use the text it returns to check holdings, balances and lists. The cash-product
 * tests build on signUp and usually end with cancel, so the agreement set up is ended again.
 * clickNth and tickAll walk view trees to press a button inside a list row and to tick the
 * checkboxes of a contract dialog.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities.SecuritiesPriceSale;
import com.wellebex.winner.pazq.application.hsactivity.trade.etf.ShenGouActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Open-end funds and ETFs on the older trade screens after the older login: a subscription takes the
 * money and gives fund shares, a redemption beyond the shares held is refused, the fund accounts list
 * the fund companies, and ETF units bought can be redeemed once. The fund convert and the cash product
 * (sign-up, its list, status, redemption, cancel) are opened by class, as no page id names them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFundEtfTest {

    @Test
    public void fundSubscriptionGivesShares() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5");
        // The subscription is reached from the fund menu by its label rather than by its page id.
        host.tap("基金申购");
        host.type("id/fund_code", "000001");
        OldTrade.waitFor(host, "华夏成长混合");
        // The fund name appearing shows the code lookup has answered; the amount is typed only
        // then, so the order carries the looked-up fund.
        host.type("id/balance", "12340").tap("id/fund_ok_button");
        // the fund's risk level against the customer's asks for a confirmation
        host.tap("OK");
        // waitFor returns the shown text once the submitted message is there.
        String shown = OldTrade.waitFor(host, "基金申购已提交");
        assertTrue(shown, shown.contains("基金申购已提交"));
        host.tap("确定");
        // 12340 at the net value 1.2340
        host.open("1-21-5-6");
        shown = OldTrade.waitFor(host, "华夏成长混合");
        // Holdings show 12340 / 1.2340 = 10000.00 shares.
        assertTrue(shown, shown.contains("10000.00"));
        host.open("1-21-5-7");
        shown = OldTrade.waitFor(host, "华夏成长混合");
        // Page 1-21-5-7 lists the order itself with its 12340.00 amount.
        assertTrue(shown, shown.contains("12340.00"));
    }

    @Test
    public void fundSubscriptionAfterARefusedOneConfirmsAndSendsTheNewAmount() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5-2");
        host.type("id/fund_code", "000011");
        OldTrade.waitFor(host, "华夏大盘精选");
        host.type("id/balance", "900000").tap("id/fund_ok_button").tap("OK");
        // The 900000 order is refused for lack of available money, and the form stays open with
        // the fund still looked up.
        OldTrade.waitFor(host, "可用资金不足");
        // Only the amount is retyped; the confirm must show 3000, not the refused amount.
        host.type("id/balance", "3000").tap("id/fund_ok_button");
        // the confirmation shown again is prepared again for this order
        String shown = host.texts().toString();
        assertTrue(shown, shown.contains("申购金额：3000"));
        host.tap("OK");
        shown = OldTrade.waitFor(host, "基金申购已提交");
        assertTrue(shown, shown.contains("基金申购已提交"));
    }

    /** A confirm that found no such fund is dropped: the next fund typed is not subscribed unconfirmed. */
    @Test
    public void subscriptionConfirmedForAnUnknownCodeIsNotSentForTheNextFund() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5-2");
        // 999999 names no fund; pass gives the lookup time to answer.
        host.type("id/fund_code", "999999").pass(2000);
        // Confirming anyway brings the no-such-fund toast.
        host.type("id/balance", "3000").tap("id/fund_ok_button").tap("OK");
        host.pass(2000);
        assertEquals("没有该基金", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        host.type("id/fund_code", "000011");
        OldTrade.waitFor(host, "华夏大盘精选");
        // Waits 3 s after the next fund loads, so that any order still pending would have had time
        // to answer.
        host.pass(3000);
        // no order went out: neither a subscription's answer nor its refusal
        String shown = host.texts().toString();
        assertFalse(shown, shown.contains("基金申购已提交"));
        // The latest toast is still the earlier one, so no new refusal appeared either.
        assertEquals("没有该基金", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fundFormShowsTheAvailableMoneyBeforeAnOrder() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5-1");
        android.widget.TextView money = (android.widget.TextView) host.find("id/keyongzijin");
        // Polls up to 20 times at 500 ms until the field is filled. The pattern then needs digits
        // with exactly two decimals, such as 12345.67.
        for (int i = 0; i < 20 && money.getText().length() == 0; i++) {
            host.pass(500);
        }
        assertTrue(host.texts().toString(), money.getText().toString().matches("\\d+\\.\\d\\d"));
    }

    /** A risk level taken holds at the account's next login (the fund confirm, the prompt for a fund above it), and for it only. */
    @Test
    public void riskLevelTakenHoldsAtTheNextLoginOfItsAccountOnly() throws Exception {
        Host host = new Host().launch();
        signIn(host, "880003", "111111");
        host.open("1-21-4-27-1");
        OldTrade.waitFor(host, "您的年龄是？");
        // The three answers are the most cautious options; the result page then names the level,
        // and tapping yes accepts it.
        host.tap("50岁以上").tap("没有经验").tap("不能亏损").tap("确定");
        OldTrade.waitFor(host, "风险测评结果");
        host.tap("是").pass(1000);
        // Signing in again checks that the level is kept across sessions, not only on the current
        // screens.
        signIn(host, "880003", "111111");
        String shown = fundConfirm(host);
        assertTrue(shown, shown.contains("客户风险等级：稳健型"));
        host.tap("OK");
        shown = OldTrade.waitFor(host, "风险提示");
        // Fund 110022 is at risk level 4, above the level taken, so a risk prompt follows the
        // confirm.
        assertTrue(shown, shown.contains("高于您的风险承受能力（稳健型）"));
        host.tap("取消");
        // A different account must not see the level taken by 880003.
        signIn(host, "880001", "123456");
        shown = fundConfirm(host);
        assertTrue(shown, shown.contains("客户风险等级：") && !shown.contains("稳健型"));
        host.tap("Cancel");
    }

    /** Signs out of the older trade home, then in again on the older login with the given account. */
    private static void signIn(Host host, String account, String password) throws Exception {
        // With no current session the sign-out is skipped, so the helper works on a freshly
        // launched host as well as after a login.
        if (com.wellebex.winner.pazq.application.PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
            host.open("1-21-4-0");
            host.tap("退出").tap("确定").pass(1000);
        }
        host.open("1-21-1");
        host.type("id/accountedit", account).type("id/password", password).tap("id/login_btn");
        // The security information dialog marks the login's answer; tapping OK dismisses it.
        OldTrade.waitFor(host, "安全信息");
        host.tap("确定");
    }

    /** The older fund subscription's confirm for 110022 (risk level 4). */
    private static String fundConfirm(Host host) throws Exception {
        host.open("1-21-5-1");
        host.type("id/fund_code", "110022");
        OldTrade.waitFor(host, "易方达消费行业");
        // pass(1000) lets the fund's details settle before the amount is typed. The returned text
        // is that of the confirm dialog, which is left open for the caller.
        host.pass(1000).type("id/balance", "3000").tap("id/fund_ok_button");
        return host.texts().toString();
    }

    @Test
    public void fundAccountsListTheCompanies() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5-10");
        // The fund accounts page must list the companies where the account is open.
        assertTrue(OldTrade.waitFor(host, "华夏基金").contains("华夏基金"));
    }

    @Test
    public void fundAccountOpenedAtACompanyWithoutOne() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5-10");
        OldTrade.waitFor(host, "华夏基金");
        // The row count is kept, so the new account can be checked as exactly one more row.
        int accounts = ((AbstractListActivity) host.top()).getListView().getAdapter().getCount();
        host.open("1-21-5-15");
        // the fund companies less those the account has
        String shown = OldTrade.waitFor(host, "南方基金");
        // The open-account page lists only companies without an account here: one that is listed,
        // and one already held that is absent.
        assertTrue(shown, shown.contains("南方基金") && !shown.contains("华夏基金"));
        host.tap("南方基金");
        host.tap("OK");
        assertTrue(OldTrade.waitFor(host, "开户申请已提交").contains("开户申请已提交"));
        host.pass(2000).open("1-21-5-10");
        OldTrade.waitFor(host, "华夏基金");
        assertEquals(accounts + 1, ((AbstractListActivity) host.top()).getListView().getAdapter().getCount());
    }

    @Test
    public void fundEContractSignedShowsInTodaysSignings() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-15-1");
        android.widget.ListView list = ((AbstractListActivity) host.top()).getListView();
        // Waits up to 10 s for the adapter to exist and hold a row; getAdapter is null until the
        // list is set.
        for (int i = 0; i < 20 && (list.getAdapter() == null || list.getAdapter().getCount() < 1); i++) {
            host.pass(500);
        }
        // the list holds the funds alone: its first row's button signs the first fund
        assertFalse(host.texts().toString(), host.texts().contains("公司代码"));
        // getView(0) builds the first row's view. The counter starts at 0, so the first button
        // with the sign text in that row is clicked.
        clickNth(list.getAdapter().getView(0, null, list), "签署", new int[] {0});
        host.idle(500);
        // the signer agrees to each contract before the agree button is enabled
        tickAll(host.root());
        // Agreeing is possible only once every contract checkbox is ticked.
        host.tap("同意");
        String shown = OldTrade.waitFor(host, "签署成功");
        assertTrue(shown, shown.contains("签署成功"));
        host.open("1-21-15-3");
        shown = OldTrade.waitFor(host, "华夏成长混合");
        // The signing list for today (1-21-15-3) and page 1-21-15-4 both show the fund by its
        // code.
        assertTrue(shown, shown.contains("000001"));
        host.open("1-21-15-4");
        assertTrue(OldTrade.waitFor(host, "华夏成长混合").contains("000001"));
    }

    @Test
    public void cashProductSignedIsCancelledOnTheUnsignPage() throws Exception {
        Host host = OldTrade.signedIn();
        // A reserve of 3000 leaves the money above it in the product.
        signUp(host, "3000");
        host.open("1-21-15-6");
        assertTrue(host.texts().toString(), OldTrade.waitFor(host, "现金宝货币").contains("970001"));
        // Tapping unsign and then confirming ends the agreement; after success its row leaves the
        // list.
        host.tap("解约").tap("确定");
        String shown = OldTrade.waitFor(host, "解约成功");
        assertTrue(shown, shown.contains("解约成功") && !shown.contains("970001"));
        // the agreement itself has ended
        host.open(".application.hsactivity.trade.xianjinbao.CashQueryActivity");
        // The cash product query then finds no record.
        assertTrue(OldTrade.waitFor(host, "没有记录").contains("没有记录"));
    }

    /**
     * On the e-contract page (1-21-15-1), after a fund is signed, the cash product's row (the list's last,
     * 970001) shows its own contract and signs it up: its row leaves the list and the unsign page lists it.
     */
    @Test
    public void cashProductSignedOnTheContractPageAfterAFund() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-15-1");
        android.widget.ListView list = ((AbstractListActivity) host.top()).getListView();
        for (int i = 0; i < 20 && (list.getAdapter() == null || list.getAdapter().getCount() < 1); i++) {
            host.pass(500);
        }
        // the page asks for its lists again on resume; a user signs once those answers too are in, as a
        // late one rebuilds the list under the open contract dialog
        host.pass(2000);
        // Two rounds. last = 0 signs row 0, a fund. last = 1 signs index rows - 1, the list's last
        // row, which is the cash product; with 4 rows left, row 3 is built.
        for (int last = 0; last < 2; last++) {
            int rows = list.getAdapter().getCount();
            // rows is read afresh each round, so the second round indexes the list as it stands
            // after the first signing.
            clickNth(list.getAdapter().getView(last * (rows - 1), null, list), "签署", new int[] {0});
            host.idle(500);
            tickAll(host.root());
            host.tap("同意");
            // Waits up to 10 s for the row count to drop; each signing must remove exactly its own
            // row.
            for (int i = 0; i < 20 && list.getAdapter().getCount() == rows; i++) {
                host.pass(500);
            }
            assertEquals(host.texts().toString(), rows - 1, list.getAdapter().getCount());
        }
        host.open("1-21-15-6");
        // The unsign page lists the cash product by its code after the contract-page signing.
        assertTrue(host.texts().toString(), OldTrade.waitFor(host, "现金宝货币").contains("970001"));
        // it is the cash product's agreement: ended from the product's list, the money back in cash
        host.open(".application.hsactivity.trade.xianjinbao.CashQueryActivity");
        OldTrade.waitFor(host, "现金宝货币");
        // The agreement is ended from the product list, so the money returns to cash.
        cancel(host);
    }

    private static void clickNth(android.view.View v, String text, int[] left) {
        // left[0]-- runs only when the text matches, because of the short-circuit, so left counts
        // the matches to skip. The button met when it is 0 is clicked and left becomes -1, which
        // stops the loops of every enclosing call, so at most one button is clicked.
        if (v instanceof android.widget.Button && text.equals(((android.widget.Button) v).getText().toString()) && left[0]-- == 0) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount() && left[0] >= 0; i++) {
                clickNth(((android.view.ViewGroup) v).getChildAt(i), text, left);
            }
        }
    }

    private static void tickAll(android.view.View v) {
        // performClick toggles each box, so all boxes end up ticked only if they start unticked.
        if (v instanceof android.widget.CheckBox) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                tickAll(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    public void redemptionBeyondSharesIsRefused() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5-3");
        host.type("id/fund_code", "110022");
        OldTrade.waitFor(host, "易方达消费行业");
        // The test expects the account to hold fewer than 100 redeemable shares of this fund, so
        // the redemption is refused.
        host.type("id/balance", "100").tap("id/fund_ok_button");
        host.tap("OK");
        String shown = OldTrade.waitFor(host, "可赎回份额不足");
        assertTrue(shown, shown.contains("可赎回份额不足"));
    }

    @Test
    public void etfPurchaseThenRedemption() throws Exception {
        Host host = OldTrade.signedIn();
        // Page 1-21-13 is the ETF menu; the purchase is opened from it by its label.
        host.open("1-21-13");
        host.tap("ETF申购");
        assertEquals(ShenGouActivity.class, host.top().getClass());
        host.type("id/code_et", "159915");
        OldTrade.waitFor(host, "创业板ETF");
        host.type("id/price_amount", "1000").tap("id/trade_ok_btn");
        String shown = OldTrade.waitFor(host, "委托提交成功");
        assertTrue(shown, shown.contains("委托提交成功"));
        host.tap("确定");
        // Page 1-21-13-2-2 is the ETF redemption form, filled with the same code and amount.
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

    @Test
    public void etfSubscriptionsBuyUnitsAtTheNetValue() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-13-1-2");
        host.type("id/code_et", "510300");
        OldTrade.waitFor(host, "沪深300ETF");
        // btn_confirm confirms the order in the dialog that the ok button opens.
        host.type("id/price_amount", "5000").tap("id/trade_ok_btn").tap("id/btn_confirm");
        assertTrue(OldTrade.waitFor(host, "委托提交成功").contains("委托提交成功"));
        host.tap("确定");
        // the stock form sends a buy flagged N at price 1 for the money: 3000 buys 1428 units at 2.100
        host.open("1-21-13-1-3");
        host.type("id/code_et", "159915");
        OldTrade.waitFor(host, "创业板ETF");
        android.widget.TextView money = (android.widget.TextView) host.find("id/enable_price");
        // Polls until the available money is shown, so that the value read comes before the order.
        for (int i = 0; i < 20 && money.getText().length() == 0; i++) {
            host.pass(500);
        }
        java.math.BigDecimal before = new java.math.BigDecimal(money.getText().toString());
        host.type("id/price_amount", "3000").tap("id/trade_ok_btn").tap("id/btn_confirm");
        String shown = OldTrade.waitFor(host, "委托已提交");
        assertTrue(shown, shown.contains("委托已提交"));
        host.tap("确定");
        // 3000 / 2.100 = 1428.57, so 1428 units cost 2998.80, the amount taken. From 50000.00, for
        // example, 47001.20 is expected, and toPlainString gives it without an exponent.
        String after = before.subtract(new java.math.BigDecimal("2998.80")).toPlainString();
        assertTrue(OldTrade.waitFor(host, after).contains(after));
    }

    @Test
    public void moneyEtfPurchaseAndRedemptionStayOpenUntilCancelled() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-13-3-1");
        host.type("id/code_et", "511880");
        OldTrade.waitFor(host, "银华日利");
        host.type("id/price_amount", "10000").tap("id/trade_ok_btn").tap("id/btn_confirm");
        assertTrue(OldTrade.waitFor(host, "委托提交成功").contains("委托提交成功"));
        host.tap("确定");
        host.open("1-21-13-3-2");
        host.type("id/code_et", "511880");
        OldTrade.waitFor(host, "银华日利");
        // 150 units are redeemed, which is the amount the redemption's cancel page must show.
        host.type("id/price_amount", "150").tap("id/trade_ok_btn");
        String shown = OldTrade.waitFor(host, "委托提交成功");
        assertTrue(shown, shown.contains("委托提交成功"));
        host.tap("确定");
        // 10000 buys 100 units at 100.000; each open entrust is on its cancel page until cancelled
        for (String[] page : new String[][] {{"1-21-13-2-7", "100.00"}, {"1-21-13-2-8", "150.00"}}) {
            host.open(page[0]);
            shown = OldTrade.waitFor(host, "银华日利");
            assertTrue(shown, shown.contains(page[1]) && shown.contains("已报"));
            host.tap("撤单").tap("确定");
            assertTrue(OldTrade.waitFor(host, "撤单委托提交成功").contains("撤单委托提交成功"));
            // After the cancel the row must leave its page.
            host.pass(2000);
            assertFalse(host.texts().toString(), host.texts().contains("银华日利"));
        }
    }

    @Test
    public void fundConvertMovesShares() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-5-2");
        host.type("id/fund_code", "000009");
        OldTrade.waitFor(host, "易方达天天理财");
        // 1000 of fund 000009 is bought first, so there are shares to convert.
        host.type("id/balance", "1000").tap("id/fund_ok_button").tap("OK");
        OldTrade.waitFor(host, "基金申购已提交");
        host.tap("确定");
        host.open(".application.hsactivity.trade.fund.FundPanHouZhuanHuanActivity");
        // An empty out-fund code is checked before anything is sent.
        host.tap("转换");
        assertTrue(host.texts().contains("转出代码不能为空！"));
        host.tap("OK");
        host.type("id/outcode_et", "000009");
        // 1000.00 appearing means the out-fund lookup shows the shares just bought.
        OldTrade.waitFor(host, "1000.00");
        host.type("id/incode_et", "000011");
        // the in-fund's lookup shows its progress until it answers
        OldTrade.waitFor(host, "转换");
        host.type("id/amount_et", "1000").tap("转换");
        String shown = OldTrade.waitFor(host, "委托成功");
        assertTrue(shown, shown.contains("委托成功"));
        host.tap("OK");
        // 1000 shares at 1.0000 give 500 shares at 2.0000
        host.open("1-21-5-6");
        shown = OldTrade.waitFor(host, "华夏大盘精选");
        // 1000 × 1.0000 / 2.0000 = 500 shares of the in-fund. The out-fund row is gone, as all of
        // its shares moved.
        assertTrue(shown, shown.contains("500.00") && !shown.contains("易方达天天理财"));
    }

    @Test
    public void cashSignUpShowsInTheListUntilCancelled() throws Exception {
        Host host = OldTrade.signedIn();
        host.open(".application.hsactivity.trade.xianjinbao.CashRegisterActivity");
        OldTrade.waitFor(host, "现金宝货币");
        host.tap("签约");
        // An empty reserve is rejected before any sign-up is sent.
        assertTrue(host.texts().toString().contains("预留金额不能为空"));
        signUp(host, "5000");
        // the cash above the reserve went into the product
        host.open("1-21-4-7");
        String shown = OldTrade.waitFor(host, "可用资金");
        // With a 5000 reserve, exactly 5000.00 stays available.
        assertTrue(shown, shown.contains("可用资金：5000.00"));
        host.open(".application.hsactivity.trade.xianjinbao.CashQueryActivity");
        shown = OldTrade.waitFor(host, "现金宝货币");
        // The product list shows the reserve and the agreement's normal status.
        assertTrue(shown, shown.contains("5000.00") && shown.contains("正常"));
        cancel(host);
        host.pass(2000);
        assertFalse(host.texts().contains("现金宝货币"));
        // the product's money is back in cash
        host.open("1-21-4-7");
        shown = OldTrade.waitFor(host, "可用资金");
        // After the cancel, the available money is no longer just the reserve.
        assertFalse(shown, shown.contains("可用资金：5000.00"));
    }

    @Test
    public void cashSignUpAgreementLinkOpensItsPage() throws Exception {
        Host host = OldTrade.signedIn();
        host.open(".application.hsactivity.trade.xianjinbao.CashRegisterActivity");
        host.tap("现金宝服务协议");
        assertEquals("HtmlActivity", host.top().getClass().getSimpleName());
        String url = org.robolectric.Shadows.shadowOf(host.webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18431/html/xjb/service_agreement.html"));
    }

    @Test
    public void totalAssetsKeepTheCashProduct() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-7");
        // The total is read before the sign-up; it must be the same after, as the product is
        // counted at its net value.
        String before = total(host);
        signUp(host, "5000");
        host.open("1-21-4-7");
        // Waiting for 5000.00 ensures the total is read after the sign-up has taken effect.
        OldTrade.waitFor(host, "可用资金：5000.00");
        // the cash above the reserve went into the product, counted at its net value
        assertEquals(before, total(host));
        host.open(".application.hsactivity.trade.xianjinbao.CashQueryActivity");
        OldTrade.waitFor(host, "现金宝货币");
        cancel(host);
    }

    /** The total assets the shown funds query gives, once it has answered. */
    private static String total(Host host) {
        // The group captures the digits and dots after the label; total assets shown as 123456.78
        // give "123456.78". waitFor first ensures the label is on screen.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("总资产：([0-9.]+)").matcher(OldTrade.waitFor(host, "总资产："));
        assertTrue(host.texts().toString(), m.find());
        return m.group(1);
    }

    @Test
    public void cashReserveChangedOnTheReservePage() throws Exception {
        Host host = OldTrade.signedIn();
        signUp(host, "5000");
        host.open("1-21-15-5");
        assertTrue(OldTrade.waitFor(host, "5000.00").contains("5000.00"));
        // 8000 replaces the reserve; the page then shows the success text and the new value.
        host.type("id/modify_edit", "8000").tap("确定");
        String shown = OldTrade.waitFor(host, "8000.00");
        assertTrue(shown, shown.contains("预留资金设置成功") && shown.contains("8000.00"));
        host.open(".application.hsactivity.trade.xianjinbao.CashQueryActivity");
        OldTrade.waitFor(host, "现金宝货币");
        cancel(host);
    }

    @Test
    public void cashRedeemGivesCash() throws Exception {
        Host host = OldTrade.signedIn();
        signUp(host, "5000");
        host.open(".application.hsactivity.trade.xianjinbao.CashRedeemActivity");
        OldTrade.waitFor(host, "现金宝货币");
        host.tap("赎回");
        // An empty redemption amount is rejected before sending.
        assertTrue(host.texts().toString().contains("赎回数量不能为空"));
        host.type("id/cash_redeem_amount", "1000").tap("赎回");
        String shown = OldTrade.waitFor(host, "委托成功");
        assertTrue(shown, shown.contains("委托成功"));
        host.tap("确定");
        host.open("1-21-4-7");
        shown = OldTrade.waitFor(host, "可用资金");
        // The 5000 reserve plus the 1000 redeemed gives 6000.00 available.
        assertTrue(shown, shown.contains("可用资金：6000.00"));
        host.open(".application.hsactivity.trade.xianjinbao.CashQueryActivity");
        OldTrade.waitFor(host, "现金宝货币");
        cancel(host);
    }

    @Test
    public void cashAgreementGetsAnEndDate() throws Exception {
        Host host = OldTrade.signedIn();
        host.open(".application.hsactivity.trade.xianjinbao.AgreementStatusActivity");
        // With no agreement yet, setting is refused with the no-data message.
        host.pass(2000).tap("设定");
        assertTrue(host.texts().contains("7470功能号没有数据，不能操作。"));
        host.tap("确定");
        signUp(host, "5000");
        host.open(".application.hsactivity.trade.xianjinbao.AgreementStatusActivity");
        // the agreement has no end date: unticking 长期有效 sets today's
        host.pass(2000).tap("长期有效").tap("设定").tap("提交");
        OldTrade.waitFor(host, "成功");
        host.open(".application.hsactivity.trade.xianjinbao.CashQueryActivity");
        String shown = OldTrade.waitFor(host, "现金宝货币");
        // The end date appears as today's date formatted yyyyMMdd in the test JVM's time zone.
        assertTrue(shown, shown.contains(new SimpleDateFormat("yyyyMMdd").format(new Date())));
        cancel(host);
    }

    @Test
    public void cashReserveIsSet() throws Exception {
        Host host = OldTrade.signedIn();
        signUp(host, "5000");
        host.open(".application.hsactivity.trade.xianjinbao.FundsReservePositionSetActivity");
        OldTrade.waitFor(host, "现金宝货币");
        host.tap("设定");
        // Setting with no period and amount brings the prompt to fill them in first.
        assertTrue(host.texts().contains("请设置期限和金额后在提交。"));
        host.tap("确定").type("id/et_funds_reserve_position", "8000").tap("设定").tap("提交");
        OldTrade.waitFor(host, "成功");
        host.open(".application.hsactivity.trade.xianjinbao.CashQueryActivity");
        String shown = OldTrade.waitFor(host, "现金宝货币");
        assertTrue(shown, shown.contains("8000.00"));
        cancel(host);
    }

    @Test
    public void cashWithdrawalBookedWithinTheProduct() throws Exception {
        Host host = OldTrade.signedIn();
        signUp(host, "5000");
        host.open(".application.hsactivity.trade.xianjinbao.ReserveWithdrawActivity");
        // Each pass lets the page's query answer before the next step.
        host.pass(2000).tap("预约取款").pass(2000);
        host.type("id/et_reserve_withdraw_money_amount", "3000").tap("确认");
        String shown = OldTrade.waitFor(host, "3000.00");
        // The booked withdrawal's row shows its amount and an option to cancel it.
        assertTrue(shown, shown.contains("3000.00") && shown.contains("取消预约"));
        // more than the product holds is refused
        host.tap("变更").type("id/et_reserve_withdraw_change_money_amount", "999999999").tap("确认");
        // 999999999 exceeds the product's assets and is refused.
        shown = OldTrade.waitFor(host, "预约金额超过产品资产");
        assertTrue(shown, shown.contains("预约金额超过产品资产"));
        host.tap("取消预约").tap("确认");
        host.pass(2000);
        // After the booking is cancelled, its 3000.00 row is gone.
        assertFalse(host.texts().contains("3000.00"));
        host.open(".application.hsactivity.trade.xianjinbao.CashQueryActivity");
        OldTrade.waitFor(host, "现金宝货币");
        cancel(host);
    }

    @Test
    public void cashPositionAndEarningsList() throws Exception {
        Host host = OldTrade.signedIn();
        signUp(host, "5000");
        // the cash products alone, with the day's income
        host.open(".application.hsactivity.trade.xianjinbao.ProductPositionAndBenefitInfoActivity");
        String shown = OldTrade.waitFor(host, "现金宝货币");
        // The income list must hold the cash product alone, with no other fund names.
        assertTrue(shown, shown.contains("当日收益") && !shown.contains("华夏") && !shown.contains("易方达"));
        // 10000 shares at 1.0000 earn 2.15% a year: 0.59 a day
        host.open(".application.hsactivity.trade.xianjinbao.EarningRate");
        shown = OldTrade.waitFor(host, "现金宝货币");
        // 10000 × 0.0215 / 365 = 0.589, shown rounded.
        assertTrue(shown, shown.contains("0.59"));
        host.open(".application.hsactivity.trade.xianjinbao.CashQueryActivity");
        OldTrade.waitFor(host, "现金宝货币");
        cancel(host);
    }

    /** The OTC equity price sale (no page id names it) answers its order's reply with the entrust number. */
    @Test
    public void otcPriceSaleReplyShowsTheEntrustNumber() throws Exception {
        Host host = OldTrade.signedIn();
        host.open(".application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage");
        // The page is opened bare and given a price-sale entrust, so reply handling is that of the
        // OTC sale.
        WinnerTradeEntrustPage page = (WinnerTradeEntrustPage) host.top();
        page.setTradeEntrust(new SecuritiesPriceSale(page));
        // A reply built in the test, carrying entrust_no 5501, is posted to the page's handler as
        // message 0 as if it came from the network; no order is sent.
        TradeQueryResult reply = new TradeQueryResult(10430);
        reply.setInfoByParam("entrust_no", "5501");
        page.getHandler().obtainMessage(0, NetworkEvent.fromReply(0, reply.toByteArray())).sendToTarget();
        String shown = OldTrade.waitFor(host, "委托号");
        assertTrue(shown, shown.contains("委托成功，委托号：5501"));
    }

    /** Signs the cash product up on its sign-up page, keeping the given reserve. */
    private static void signUp(Host host, String reserve) throws Exception {
        host.open(".application.hsactivity.trade.xianjinbao.CashRegisterActivity");
        OldTrade.waitFor(host, "现金宝货币");
        // The agreement box must be ticked before signing.
        host.type("id/cash_register_money", reserve).tap("同意协议").tap("签约");
        String shown = OldTrade.waitFor(host, "委托成功");
        assertTrue(shown, shown.contains("委托成功"));
        // The OK tap closes the success dialog so the next page opens cleanly.
        host.tap("确定");
    }

    /** Cancels the agreement of the shown cash product list's first row. */
    private static void cancel(Host host) {
        // The actions button opens the first row's actions; cancel and then confirm end the
        // agreement.
        host.tap("操作").tap("注销").tap("确定");
        String shown = OldTrade.waitFor(host, "注销成功");
        assertTrue(shown, shown.contains("注销成功"));
        host.tap("确定");
    }
}
