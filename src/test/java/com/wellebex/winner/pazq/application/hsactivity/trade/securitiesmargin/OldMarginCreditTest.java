package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.trade.refinance.OldRefinanceTest;
import com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg.OldRepurchaseTest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The older margin credit queries after the old login with the margin trade type (account 880001),
 * against the trade stand-in's credit account: the credit contract (1-21-9-5-2), its rates
 * (1-21-9-5-11, 1-21-9-5-15), the trade limits (1-21-9-5-8) beside the credit assets
 * (CreditMoneyActivity), and the finance and short contracts (today's 1-21-9-5-14, the entrustable
 * 1-21-9-5-3, the open and finished lists) after a finance buy and a cash repayment; today's orders
 * (1-21-9-1-8) list a finance buy; buy to return (1-21-9-3-2) and sell to repay (1-21-9-2-2) show the
 * debt and are accepted; buy to return's 可买 is capped by the debt, collateral buy's (1-21-9-1-1) is what the
 * credit cash buys. The tests share
 * one process and the stand-in's state, so each asserts what holds in any order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldMarginCreditTest {

    static final String MONEY = ".application.hsactivity.trade.securitiesmargin.CreditMoneyActivity";
    static final String UNFINISHED = ".application.hsactivity.trade.securitiesmargin.UnFinishContractQueryActivity";

    static String shown(Host host, String page, String text) throws Exception {
        host.open(page);
        String texts = OldRefinanceTest.until(host, text);
        host.back();
        return texts;
    }

    /** a finance buy of 200 600036 at its last price 35.88: 7176.00 and the fee 5.00 are borrowed */
    static void financeBuy(Host host) throws Exception {
        host.open("1-21-9-2-1");
        host.type("id/code_et", "600036");
        OldRefinanceTest.until(host, "35.87");
        host.type("id/amount_et", "200").back();
        host.tap("id/trade_ok_btn").tap("id/btn_confirm");
        assertTrue(OldRefinanceTest.until(host, "合同号为"), host.texts().toString().contains("合同号为"));
        host.tap("确定").back();
    }

    @Test
    public void creditContractAndItsRatesShow() throws Exception {
        Host host = OldRefinanceTest.signIn();
        String contract = shown(host, "1-21-9-5-2", "RZRQ2024000188");
        assertTrue(contract, contract.contains("RZRQ2024000188") && contract.contains("有效")
                && contract.contains("500000.00") && contract.contains("200000.00"));
        String rates = shown(host, "1-21-9-5-11", "罚息利率");
        // 8.35% a year is 0.0232% a day (360 days)
        assertTrue(rates, rates.contains("融资利率") && rates.contains("年利率(%)：8.35") && rates.contains("日利率(%)：0.0232"));
        String list = shown(host, "1-21-9-5-15", "罚息利率");
        assertTrue(list, list.contains("融券费率") && list.contains("10.35"));
    }

    @Test
    public void tradeLimitsAgreeWithTheCreditAssets() throws Exception {
        Host host = OldRefinanceTest.signIn();
        Matcher debt = Pattern.compile("融资负债：([0-9.]+)").matcher(shown(host, MONEY, "融资负债"));
        assertTrue(host.texts().toString(), debt.find());
        String limits = shown(host, "1-21-9-5-8", "融券额度");
        assertTrue(limits, limits.contains("授信额度：500000.00") && limits.contains("已用额度：" + debt.group(1)));
    }

    @Test
    public void financeBuyShowsInTheContractQueries() throws Exception {
        Host host = OldRefinanceTest.signIn();
        financeBuy(host);
        String today = shown(host, "1-21-9-5-14", "招商银行");
        assertTrue(today, today.contains("招商银行, 融资, 7181.00, 7181.00, 200")
                || today.contains("招商银行, 融资, 7181.00, 6181.00, 200"));
        // the entrustable (open) contracts: the buy's and the short debt credit.tsv opens with
        String open = shown(host, "1-21-9-5-3", "招商银行");
        assertTrue(open, open.contains("招商银行, 融资, 7181.00") && open.contains("平安银行, 融券, 11000.00, 11000.00, 1000, 1000"));
        String unfinished = shown(host, UNFINISHED, "招商银行");
        assertTrue(unfinished, unfinished.contains("招商银行, 融资, 7181.00"));
    }

    @Test
    public void financeBuyShowsInTodaysOrders() throws Exception {
        Host host = OldRefinanceTest.signIn();
        financeBuy(host);
        String orders = shown(host, "1-21-9-1-8", "招商银行");
        assertTrue(orders, orders.contains("招商银行") && orders.contains("600036"));
    }

    /** an order of 100 resting off the last price, so the debts stay as the other tests find them */
    static void restingOrder(Host host, String page, String code, String price, java.util.function.Predicate<Host> shown) throws Exception {
        host.open(page);
        host.type("id/code_et", code);
        for (int i = 0; i < 30 && !(shown.test(host) && OldRepurchaseTest.text(host, "id/price_et").length() > 0); i++) {
            host.pass(300);
        }
        assertTrue(host.texts().toString(), shown.test(host));
        host.type("id/price_et", price).type("id/amount_et", "100").tap("id/trade_ok_btn").tap("id/btn_confirm");
        assertTrue(OldRefinanceTest.until(host, "合同号为"), host.texts().toString().contains("合同号为"));
        host.tap("确定").back();
    }

    @Test
    public void buyToReturnAndSellToRepayShowTheDebtAndAreAccepted() throws Exception {
        Host host = OldRefinanceTest.signIn();
        // the short debt of 000001 to return
        restingOrder(host, "1-21-9-3-2", "000001", "11.00", h -> "1000".equals(OldRepurchaseTest.text(h, "id/needlamount")));
        // 601318 x 500 held, and the finance debt to repay
        restingOrder(host, "1-21-9-2-2", "601318", "49.00", h -> "500".equals(OldRepurchaseTest.text(h, "id/enableamouunt_tv"))
                && OldRepurchaseTest.text(h, "id/needlamount").matches("[0-9]+\\.[0-9]{2}"));
    }

    /** the 可买 figure a page shows for a code */
    static String buyable(Host host, String page, String code) throws Exception {
        host.open(page);
        host.type("id/code_et", code);
        for (int i = 0; i < 30 && !OldRepurchaseTest.text(host, "id/enableamouunt_tv").matches("[1-9][0-9]*"); i++) {
            host.pass(300);
        }
        String shown = OldRepurchaseTest.text(host, "id/enableamouunt_tv");
        host.back();
        return shown;
    }

    @Test
    public void buyableIsWhatTheBuyMayTake() throws Exception {
        Host host = OldRefinanceTest.signIn();
        // the 1000 000001 owed, not what the finance room buys
        assertEquals("1000", buyable(host, "1-21-9-3-2", "000001"));
        // the credit cash, 100,000.00 at most, buys at most 2000 601318 at 48.35
        assertTrue(Integer.parseInt(buyable(host, "1-21-9-1-1", "601318")) <= 2000);
    }

    /** a sale of 100 600036 from the collateral sell page (1-21-9-1-2), resting above the last price 35.88 */
    static void collateralSale(Host host, String price) throws Exception {
        host.open("1-21-9-1-2");
        host.type("id/code_et", "600036");
        for (int i = 0; i < 30 && OldRepurchaseTest.text(host, "id/price_et").length() == 0; i++) {
            host.pass(300);
        }
        // back closes the amount's popup, as in the README's margin examples
        host.type("id/price_et", price).type("id/amount_et", "100").back().tap("id/trade_ok_btn").tap("id/btn_confirm");
        assertTrue(OldRefinanceTest.until(host, "委托已提交"), host.texts().toString().contains("委托已提交"));
        host.back();
    }

    /** a list page's texts once they show the text, scrolled down to its last (latest) rows as a user does */
    static String listed(Host host, String page, String text) throws Exception {
        host.open(page);
        String texts = "";
        for (int i = 0; i < 30 && !texts.contains(text); i++) {
            host.pass(300);
            android.widget.ListView list = (android.widget.ListView) host.top().findViewById(android.R.id.list);
            if (list != null && list.getCount() > 0) {
                list.setSelection(list.getCount() - 1);
            }
            texts = host.texts().toString();
        }
        host.back();
        return texts;
    }

    @Test
    public void collateralSellOffersAndSellsTheCreditHoldings() throws Exception {
        Host host = OldRefinanceTest.signIn();
        // 601318 is held on the credit side only
        assertTrue(Integer.parseInt(buyable(host, "1-21-9-1-2", "601318")) > 0);
        collateralSale(host, "39.00");
        String orders = listed(host, "1-21-9-1-8", "39.00");
        assertTrue(orders, orders.contains("39.00"));
    }

    @Test
    public void cancelPageListsTheOpenCreditOrder() throws Exception {
        Host host = OldRefinanceTest.signIn();
        collateralSale(host, "38.80");
        String open = listed(host, "1-21-9-1-5", "38.80");
        assertTrue(open, open.contains("招商银行") && open.contains("38.80"));
    }

    @Test
    public void repaymentSettlesTheOldestFinanceContractFirst() throws Exception {
        Host host = OldRefinanceTest.signIn();
        financeBuy(host);
        host.open("1-21-9-2-3");
        OldRefinanceTest.until(host, "应还金额");
        // 20000.00 settles the opening contract, the rest goes to the oldest buy
        host.type("id/balance_et", "21000").tap("id/ok_button");
        assertTrue(OldRefinanceTest.until(host, "还款成功"), host.texts().toString().contains("还款成功"));
        host.tap("确定").back();
        String open = shown(host, "1-21-9-5-3", "招商银行");
        assertTrue(open, open.contains("招商银行, 融资, 7181.00, 6181.00, 200") && !open.contains("20000.00"));
        host.top().startActivity(new Intent(host.top(), UnFinishContractQueryActivity.class).putExtra("isview", "true").putExtra("query_type", "1"));
        String finished = OldRefinanceTest.until(host, "20000.00");
        assertTrue(finished, finished.contains("融资, 20000.00, 0.00"));
        assertFalse(finished, finished.contains("平安银行"));
    }
}
