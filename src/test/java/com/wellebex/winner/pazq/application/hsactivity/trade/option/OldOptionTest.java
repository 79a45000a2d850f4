/*
 * Drives the option trade menu through Host. Every test calls signIn, which logs in only while no
 * session exists and always ends on the option menu. Orders go through order, which leaves the
 * entry page open, so tests go back to the menu before calling query or funds. query opens a menu
 * item, waits for a wanted text, captures the texts and goes back. funds parses one figure from
 * the funds page. waitFor and toast give the polling and the latest toast that every check relies
 * on. The session and the positions carry over between tests.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Stock options through the options menu ("1-21-24") after the old login with the option trade type,
 * against the trade stand-in's option desk: buy open, sell close, sell open and buy close, covered
 * lock and covered open, exercise, cancel, and the queries they show in; which position an order
 * opens or closes follows the page's buttons (buy open / sell close: the right holder; sell open / buy
 * close: the obligor). The tests share one process and its stand-in, so each uses its own contract.
 */
@RunWith(RobolectricTestRunner.class)
public class OldOptionTest {

    /**
     * Polls for the session up to 20 x 1 s after tapping login; whether or not a login happened,
     * it opens the option menu and passes 1 s.
     */
    static Host signIn() throws Exception {
        Host host = new Host().launch();
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() == null) {
            host.open("1-21-1");
            host.tap("id/tradetypespinner").tap("个股期权");
            host.type("id/accountedit", "880001").type("id/password", "123456").tap("id/login_btn");
            for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
                host.pass(1000);
            }
        }
        host.open("1-21-24").pass(1000);
        return host;
    }

    /** An order from the entry page: the underlying, the contract (its price comes from the quote), the amount. */
    static void order(Host host, String stock, String contract, String price, String amount, String button) throws Exception {
        // The underlying is given 1.5 s to load before the contract is typed; the price field
        // fills from the contract's quote, so it is waited for before any price is typed over it.
        host.tap("期权委托").pass(500);
        host.type("id/trade_code", stock).pass(1500);
        host.type("id/trade_contract", contract);
        waitFor(host, () -> text(host, "id/trade_price").length() > 0);
        // A null price keeps the quoted price.
        if (price != null) {
            host.type("id/trade_price", price);
        }
        // Submits with the given button and confirms the dialog; the entry page stays open, so
        // callers go back.
        host.type("id/trade_amount", amount).tap(button).tap("OK").pass(1500);
    }

    /**
     * A missing view reads as "", so a waitFor condition simply stays false instead of throwing.
     */
    static String text(Host host, String id) {
        View v = host.find(id);
        return v == null ? "" : String.valueOf(((android.widget.TextView) v).getText());
    }

    /**
     * Checks up to 30 times with 300 ms between checks, about 9 s in all, then fails with the
     * shown texts as the message.
     */
    static void waitFor(Host host, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            host.pass(300);
        }
        assertTrue(host.texts().toString(), done.getAsBoolean());
    }

    static boolean shows(Host host, String text) {
        return host.texts().toString().contains(text);
    }

    /**
     * String.valueOf turns a missing toast into "null", so string comparisons still run.
     */
    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** A query page of the menu, back at the menu after its texts were taken. */
    static String query(Host host, String item, String wanted) throws Exception {
        host.tap(item);
        waitFor(host, () -> shows(host, wanted));
        String texts = host.texts().toString();
        host.back();
        return texts;
    }

    /** A figure of the funds page, e.g. 可用资金. */
    static java.math.BigDecimal funds(Host host, String name) throws Exception {
        // The label and value are split by a full-width colon, so "可用资金：100000.00" gives
        // 100000.00.
        String texts = query(host, "资金查询", name + "：");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(name + "：([0-9.]+)").matcher(texts);
        assertTrue(texts, m.find());
        // BigDecimal.equals compares the scale too, so callers compare against values with two
        // decimals, such as "2400.00" or "0.00".
        return new java.math.BigDecimal(m.group(1));
    }

    @Test
    public void buyOpenPaysThePremiumAndShowsInOrdersDealsAndPositions() throws Exception {
        Host host = signIn();
        assertTrue(host.texts().toString(), shows(host, "期权委托") && shows(host, "行权") && shows(host, "合约持仓"));
        java.math.BigDecimal before = funds(host, "可用资金");
        // the T-quote of the underlying: each exercise price between its call's and its put's last price
        host.tap("期权委托").type("id/trade_code", "600036");
        waitFor(host, () -> shows(host, "1.20, 35.00, 0.95"));
        host.back();
        order(host, "600036", "10000001", null, "2", "买入开仓");
        assertTrue(toast(), toast().startsWith("委托成功. 委托编号:"));
        host.back();
        // 2 contracts of 1000 at the last price 1.2000
        assertEquals(before.subtract(new java.math.BigDecimal("2400.00")), funds(host, "可用资金"));
        assertTrue(query(host, "当日委托", "招商银行购6月3500").contains("买入开仓"));
        assertTrue(query(host, "当日成交", "招商银行购6月3500").contains("1.2000"));
        String positions = query(host, "合约持仓", "招商银行购6月3500");
        assertTrue(positions, positions.contains("权利仓"));
    }

    @Test
    public void sellCloseSellsNoMoreThanTheRightHolderHolds() throws Exception {
        Host host = signIn();
        // A single bought contract is all the right holder has, so a close of 2 must be refused.
        order(host, "600036", "10000002", null, "1", "买入开仓");
        host.back();
        order(host, "600036", "10000002", null, "2", "卖出平仓");
        assertEquals("可平仓数量不足", toast());
        host.back();
        order(host, "600036", "10000002", null, "1", "卖出平仓");
        assertTrue(toast(), toast().startsWith("委托成功"));
        host.back();
        assertTrue(query(host, "当日成交", "卖出平仓").contains("招商银行沽6月3500"));
        host.tap("合约持仓").pass(2000);
        // After the only contract is closed, the position list no longer names it.
        assertFalse(host.texts().toString(), shows(host, "招商银行沽6月3500"));
    }

    @Test
    public void sellOpenIsTheObligorsAndOnlyBuyCloseClosesIt() throws Exception {
        Host host = signIn();
        order(host, "600036", "10000004", null, "1", "卖出开仓");
        assertTrue(toast(), toast().startsWith("委托成功"));
        host.back();
        String positions = query(host, "合约持仓", "招商银行沽6月3700");
        assertTrue(positions, positions.contains("义务仓"));
        // margin: (1.8000 + 10% of the underlying's 35.88) x 1000
        assertEquals(new java.math.BigDecimal("5388.00"), funds(host, "占用保证金"));
        // the obligor holds no right: a sell close is refused, a buy close closes it
        order(host, "600036", "10000004", null, "1", "卖出平仓");
        // This is the same refusal that a too-large close gets.
        assertEquals("可平仓数量不足", toast());
        host.back();
        order(host, "600036", "10000004", null, "1", "买入平仓");
        assertTrue(toast(), toast().startsWith("委托成功"));
        host.back();
        // Closing the only obligor contract frees all of its margin.
        assertEquals(new java.math.BigDecimal("0.00"), funds(host, "占用保证金"));
        host.tap("合约持仓").pass(2000);
        assertFalse(host.texts().toString(), shows(host, "招商银行沽6月3700"));
    }

    @Test
    public void coveredOpenNeedsLockedShares() throws Exception {
        Host host = signIn();
        // The lock page moves 1000 shares of 600036 into covered lock; its available amount must
        // load before the amount is typed.
        host.tap("备兑锁定解锁").pass(500);
        host.type("id/trade_code", "600036");
        waitFor(host, () -> text(host, "id/trade_available_buy_amount").length() > 0);
        host.type("id/trade_amount", "1000").tap("确定").tap("OK").pass(1500);
        assertTrue(toast(), toast().startsWith("划转成功"));
        host.back();
        // Waits until the covered positions list the 1000 locked shares.
        query(host, "备兑持仓", "1000");
        // 1000 locked shares cover one contract of 1000
        host.tap("期权委托").pass(500);
        // After the covered switch, only the sell open and buy close buttons stay usable.
        host.tap("id/trade_covered");
        host.type("id/trade_code", "600036").pass(1500);
        host.type("id/trade_contract", "10000003");
        waitFor(host, () -> text(host, "id/trade_price").length() > 0);
        assertFalse(host.find("买入开仓").isEnabled() || host.find("卖出平仓").isEnabled());
        // Two contracts would need 2000 locked shares, so the order is refused; one contract is
        // accepted.
        host.type("id/trade_amount", "2").tap("卖出开仓").tap("OK").pass(1500);
        assertEquals("备兑锁定的标的证券不足", toast());
        host.type("id/trade_amount", "1").tap("卖出开仓").tap("OK").pass(1500);
        assertTrue(toast(), toast().startsWith("委托成功"));
        host.back();
        assertTrue(query(host, "合约持仓", "招商银行购6月3700").contains("备兑仓"));
    }

    @Test
    public void exerciseOfACallTakesTheLongPosition() throws Exception {
        Host host = signIn();
        order(host, "600000", "10000005", null, "1", "买入开仓");
        host.back();
        host.tap("行权").pass(1000);
        host.type("id/trade_code", "600000");
        // The exercise page must offer exactly the 1 contract bought.
        waitFor(host, () -> "1".equals(text(host, "id/trade_available_buy_amount")));
        host.type("id/trade_amount", "1").tap("确定").tap("OK").pass(1500);
        // Exercise success comes as an alert with "委托成功.", not as a toast, and its 确定 button
        // dismisses it.
        waitFor(host, () -> shows(host, "委托成功."));
        host.tap("确定");
        host.back();
        assertTrue(query(host, "当日委托", "行权").contains("浦发银行购6月1000"));
        host.tap("合约持仓").pass(2000);
        // Exercising the only contract removes the call from the positions list.
        assertFalse(host.texts().toString(), shows(host, "浦发银行购6月1000"));
    }

    @Test
    public void waitingOrderIsCancelled() throws Exception {
        Host host = signIn();
        // below the last price (0.9500) the buy waits
        order(host, "600036", "10000002", "0.5", "3", "买入开仓");
        host.back();
        host.tap("撤单");
        // 已报 shows that the waiting order is listed before its cancel button is pressed.
        waitFor(host, () -> shows(host, "已报"));
        // The menu item and the page are also labelled 撤单, so the button is looked for inside the
        // list only.
        cancelButton(host.root()).performClick();
        host.pass(300).tap("OK").pass(2000);
        host.back();
        // Prices show with four decimals, so 0.5 is listed as 0.5000.
        assertTrue(query(host, "当日委托", "已撤").contains("0.5000"));
    }

    @Test
    public void emptyFieldsGetThePagesMessages() throws Exception {
        Host host = signIn();
        host.tap("期权委托").pass(500);
        // Checks of empty fields go in the order underlying, contract, then amount; each missing
        // field gives its own toast.
        host.tap("买入开仓");
        assertEquals("标的证券不能为空.", toast());
        host.type("id/trade_code", "600036").pass(1500).tap("买入开仓");
        assertEquals("合约代码不能为空.", toast());
        host.type("id/trade_contract", "10000001");
        waitFor(host, () -> text(host, "id/trade_price").length() > 0);
        host.tap("买入开仓");
        assertEquals("行权数量不能为空.", toast());
        host.back();
        host.tap("备兑锁定解锁").pass(500).tap("确定");
        assertEquals("证券代码不能为空.", toast());
    }

    /**
     * A depth-first search that returns the first Button reading 撤单 that sits below a ListView, or
     * null when there is none.
     */
    private static View cancelButton(View v) {
        if (v instanceof Button && "撤单".equals(String.valueOf(((Button) v).getText())) && inList(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = cancelButton(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean inList(View v) {
        // Walks up while the parent is a View; the root's parent is not one, so the loop ends
        // there.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ListView) {
                return true;
            }
        }
        return false;
    }
}
