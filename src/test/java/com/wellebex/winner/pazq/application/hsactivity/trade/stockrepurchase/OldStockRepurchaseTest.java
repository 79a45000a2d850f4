package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg.OldRepurchaseTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The older stock pledge repurchase screens against the trade stand-in's contracts of account 880001,
 * opened as their tab host starts them: a standard pledge (RepurchaseNormalEntrustPage and its stock
 * choice) lends half the chosen stocks' value less the fee and shows in my repurchase; an early
 * buy-back in the tab host (StockRepurchaseTabActivity) pays the principal with its interest and a
 * compensation of at most 30 days; a top-up (RepurchaseBucangActivity) pledges more shares and raises
 * the contract's guarantee; the extension list (RepurchaseZhanqiActivity) and its entrust
 * page, which prices a later buy-back date and moves the contract's date there, shown in the list and
 * the history (RepurchaseHisEntrustActivity) and my repurchase's calendar (MyRepurchaseActivity); dates not after the buy-back date, or past the longest
 * term, are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OldStockRepurchaseTest {

    static final String PAGES = ".application.hsactivity.trade.stockrepurchase.";

    static Host openExtension() throws Exception {
        Host host = OldRepurchaseTest.signIn();
        host.open(PAGES + "RepurchaseZhanqiActivity");
        host.pass(1500);
        host.tap("展期");
        host.pass(1500);
        assertTrue(host.texts().toString(), date(host, "id/yuanlai_date_tv").matches("\\d{8}"));
        return host;
    }

    static String date(Host host, String id) {
        return OldRepurchaseTest.text(host, id);
    }

    static String addDays(String date, int days) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(date));
        c.add(Calendar.DAY_OF_MONTH, days);
        return f.format(c.getTime());
    }

    @Test
    public void extensionMovesTheBuyBackDateAndShowsInTheQueries() throws Exception {
        Host host = openExtension();
        String later = addDays(date(host, "id/yuanlai_date_tv"), 49);
        host.type("id/end_date_et", later).pass(1500);
        // the first contract: 17000.00 at 6.50%, the interest of the 49 days added
        String cost = new BigDecimal("17000.00").multiply(new BigDecimal("6.50")).multiply(BigDecimal.valueOf(49))
                .divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP).toPlainString();
        assertEquals(cost, OldRepurchaseTest.text(host, "id/zhanqibuchang_tv"));
        host.tap("id/trade_submit").pass(1500);
        assertTrue(host.texts().toString(), host.texts().contains("展期委托提交成功！"));
        host.tap("确定").pass(1500);
        assertEquals(later, date(host, "id/yuanlai_date_tv"));
        host.back().pass(500).back();
        host.open(PAGES + "RepurchaseZhanqiActivity").pass(1500);
        assertTrue(host.texts().toString(), host.texts().contains(later));
        host.back();
        host.open(PAGES + "RepurchaseHisEntrustActivity").pass(1500);
        String rows = host.texts().toString();
        assertTrue(rows, rows.contains("展期, " + new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ", " + later));
        // my repurchase's calendar lists the contract under its new date
        host.back();
        host.open(PAGES + "MyRepurchaseActivity").pass(1500);
        rows = host.texts().toString();
        assertTrue(rows, rows.contains(later + ", 招商银行到期购回"));
    }

    static BigDecimal number(Host host, String id) {
        return new BigDecimal(OldRepurchaseTest.text(host, id).replace(",", ""));
    }

    @Test
    public void pledgeLendsHalfTheValueLessTheFeeAndShowsInMyRepurchase() throws Exception {
        Host host = OldRepurchaseTest.signIn();
        host.open(PAGES + "MyRepurchaseActivity").pass(1500);
        BigDecimal capital = number(host, "id/zongbenjin_tv");
        host.back();
        host.open(PAGES + "RepurchaseNormalEntrustPage").pass(1500);
        BigDecimal margin = number(host, "id/enable_money_tv");
        // no stock chosen: the page's own message
        host.tap("id/trade_submit");
        assertTrue(host.texts().toString(), host.texts().contains("toast: 请输入金额"));
        host.tap("id/add_btn").pass(1500);
        // 600 of 600036 at 35.88: half the value lent, less the 0.1% fee
        host.type("id/repurchase_stock_amount", "600").tap("id/ok_btn").pass(1500);
        assertEquals("21528.00", OldRepurchaseTest.text(host, "id/sq_tv"));
        assertEquals("10753.24", OldRepurchaseTest.text(host, "id/yujidaozhang_tv"));
        host.tap("id/trade_submit").tap("OK").pass(1500);
        assertTrue(host.texts().toString(), host.texts().contains("招商银行:委托成功"));
        host.tap("确定").pass(1000);
        assertEquals(margin.add(new BigDecimal("10753.24")), number(host, "id/enable_money_tv"));
        host.back();
        host.open(PAGES + "MyRepurchaseActivity").pass(1500);
        assertEquals(capital.add(new BigDecimal("10764.00")), number(host, "id/zongbenjin_tv"));
    }

    @Test
    public void earlyBuyBackPaysPrincipalInterestAndCompensationInTheTabHost() throws Exception {
        Host host = OldRepurchaseTest.signIn();
        host.open(PAGES + "StockRepurchaseTabActivity").pass(1500);
        host.tap("归还").pass(1500);
        BigDecimal cash = number(host, "id/enable_money_tv");
        // nothing chosen: the page's own message
        host.tap("id/trade_submit");
        assertTrue(host.texts().toString(), host.texts().contains("toast: 请输入金额"));
        // the earliest buy-back first: 平安银行, 10000.00 at 6.80% since 20 days, due in 70 days
        host.tap("选择合同").pass(1500);
        host.type("id/repurchase_stock_amount", "5000").tap("id/ok_btn").pass(1500);
        // interest for the 20 days held, compensation for 30 of the days early (no more counts)
        assertEquals("18.63", OldRepurchaseTest.text(host, "id/rate_tv"));
        assertEquals("27.95", OldRepurchaseTest.text(host, "id/buchang_tv"));
        host.tap("id/trade_submit").tap("OK").pass(1500);
        assertTrue(host.texts().toString(), host.texts().contains("平安银行:委托成功"));
        host.tap("确定").pass(1000);
        assertEquals(cash.subtract(new BigDecimal("5046.58")), number(host, "id/enable_money_tv"));
        // more than is owed now is refused with the server's message
        host.tap("选择合同").pass(1500);
        host.type("id/repurchase_stock_amount", "6000").tap("id/ok_btn").pass(1500);
        assertTrue(host.texts().toString(), host.texts().contains("归还金额应大于0且不超过5000.00"));
    }

    @Test
    public void topUpPledgesMoreOfTheStockAndRaisesTheGuarantee() throws Exception {
        Host host = OldRepurchaseTest.signIn();
        host.open(PAGES + "RepurchaseBucangActivity").pass(1500);
        // the first contract: 招商银行, 17000.00 owed
        host.tap("补仓").pass(1500);
        BigDecimal value = number(host, "id/cankao_tv");
        host.tap("id/add_btn").pass(1500);
        host.type("id/repurchase_stock_amount", "100").tap("id/ok_btn").pass(1500);
        assertEquals("3588.00", OldRepurchaseTest.text(host, "id/zhuijia_tv"));
        host.tap("id/trade_submit").tap("OK").pass(1500);
        assertTrue(host.texts().toString(), host.texts().contains("招商银行:委托成功"));
        host.tap("确定").pass(1500);
        BigDecimal raised = value.add(new BigDecimal("3588.00"));
        assertEquals(raised, number(host, "id/cankao_tv"));
        assertEquals(raised.multiply(BigDecimal.valueOf(100)).divide(new BigDecimal("17000.00"), 2, RoundingMode.HALF_UP),
                number(host, "id/dangqianbaozhang_tv"));
    }

    @Test
    public void datesNotAfterTheBuyBackDateOrPastTheLongestTermAreRefused() throws Exception {
        Host host = openExtension();
        String original = date(host, "id/yuanlai_date_tv");
        // the page's own check: the new date must be after the buy-back date
        host.type("id/end_date_et", original).pass(1000).tap("id/trade_submit").pass(500);
        assertTrue(host.texts().toString(), host.texts().contains("调整购回日期必须大于原购回日期"));
        host.tap("确定");
        // the contract may run no more than 1095 days from its start, which was before today
        host.type("id/end_date_et", addDays(new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), 1095)).pass(1500);
        assertTrue(host.texts().toString(), host.texts().contains("展期后期限不能超过1095天"));
        host.tap("确定").pass(300);
        assertEquals(original, date(host, "id/yuanlai_date_tv"));
    }
}
