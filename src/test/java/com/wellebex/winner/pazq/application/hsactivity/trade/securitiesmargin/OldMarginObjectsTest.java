package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.refinance.OldRefinanceTest;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older margin screens' lists after the old login with the margin trade type (account 880001),
 * against the trade stand-in's credit account (credit.tsv: collateral 600036 x 1000, short debt
 * 000001 x 1000): the finance and short objects (1-21-9-2-4, 1-21-9-3-4), the finance stocks (1-21-9-2-6) with the credit holding, the credit stocks
 * (1-21-9-3-6) and the client's allotted stocks (1-21-9-3-8) with the short debt, the collateral
 * objects (1-21-9-4-4) with the collateral ratio of their kind; a collateral transfer made after the
 * collateral login (1-21-9-4-6) shows in the non-trade transfer query (1-21-9-4-5) and is revoked from
 * the single cancel page (1-21-9-4-3), which gives the shares back; a cash repayment (1-21-9-2-3)
 * shows in the cash payment and debt flow lists (no page id, started by class); the margin home
 * (MarginTradeActivity) keeps the credit client's information.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMarginObjectsTest {

    /** The page's texts once they satisfy the condition, the list scrolled on row by row when asked, as a user looks down it. */
    static List<String> shown(Host host, String page, boolean scroll, Predicate<List<String>> done) throws Exception {
        host.open(page);
        for (int i = 0; i < 30 && !done.test(host.texts()); i++) {
            host.pass(300);
            if (scroll) {
                ListView list = (ListView) host.top().findViewById(android.R.id.list);
                list.setSelection(Math.min(i, list.getCount() - 1));
            }
        }
        assertTrue(host.texts().toString(), done.test(host.texts()));
        return host.texts();
    }

    /** The n-th text after a row's code. */
    static String after(List<String> texts, String code, int n) {
        int i = texts.indexOf(code);
        return i < 0 || i + n >= texts.size() ? "" : texts.get(i + n);
    }

    @Test
    public void financeAndShortStockListsShowTheCreditAccount() throws Exception {
        Host host = OldRefinanceTest.signIn();
        // 招商银行: ratio, what the finance room buys (whole lots), the credit holding
        List<String> finance = shown(host, "1-21-9-2-6", false, t -> t.contains("600036"));
        assertEquals("1.00", after(finance, "600036", 1));
        assertTrue(finance.toString(), Long.parseLong(after(finance, "600036", 2)) % 100 == 0
                && Long.parseLong(after(finance, "600036", 2)) > 0);
        assertEquals("1000", after(finance, "600036", 3));
        // the short debt of 000001
        List<String> credit = shown(host, "1-21-9-3-6", true, t -> t.contains("000001"));
        assertEquals("1000", after(credit, "000001", 2));
        List<String> allotted = shown(host, "1-21-9-3-8", true, t -> t.contains("000001"));
        long allot = Long.parseLong(after(allotted, "000001", 1));
        assertEquals("1000", after(allotted, "000001", 2));
        assertEquals(allot - 1000, Long.parseLong(after(allotted, "000001", 3)));
    }

    /** A collateral login answer that gives the session number only as session_num keeps that number. */
    @Test
    public void collateralLoginKeepsASessionGivenAsSessionNum() throws Exception {
        Host host = OldRefinanceTest.signIn();
        // the login page signs in by itself and opens the collateral page over it
        host.open("1-21-9-4-6").pass(2000).back();
        LoginPacket reply = new LoginPacket();
        reply.setInfoByParam("fund_account", "880001");
        reply.setInfoByParam("session_num", "7001");
        ((DBWLoginActivity) host.top()).mHandler.obtainMessage(0, NetworkEvent.fromReply(0, reply.toByteArray())).sendToTarget();
        host.pass(1000);
        assertEquals("7001", PASApplication.getInstance2().getDataStore().getCurrentSession().getStockSession().getSessionNo());
    }

    @Test
    public void financeAndShortObjectListsShowTheirRows() throws Exception {
        Host host = OldRefinanceTest.signIn();
        shown(host, "1-21-9-2-4", false, t -> t.contains("600036"));
        shown(host, "1-21-9-3-4", false, t -> t.contains("600036"));
    }

    @Test
    public void collateralObjectsListEveryListedSecurityWithItsRatio() throws Exception {
        Host host = OldRefinanceTest.signIn();
        List<String> objects = shown(host, "1-21-9-4-4", true, t -> t.contains("511880"));
        // a money-market fund counts 0.90, a share 0.70; HK securities are not collateral
        assertEquals("0.90", after(objects, "511880", 1));
        assertTrue(objects.toString(), !objects.contains("00700"));
        objects = shown(host, "1-21-9-4-4", false, t -> t.contains("600036"));
        assertEquals("0.70", after(objects, "600036", 1));
    }

    @Test
    public void collateralTransferShowsInItsEntrustsAndIsRevoked() throws Exception {
        Host host = OldRefinanceTest.signIn();
        // the collateral login signs in the normal account and opens the transfer
        host.open("1-21-9-4-6");
        for (int i = 0; i < 20 && host.find("id/shuLiang") == null; i++) {
            host.pass(300);
        }
        host.type("id/code_et", "600036");
        for (int i = 0; i < 20 && !host.texts().contains("招商银行"); i++) {
            host.pass(300);
        }
        host.type("id/shuLiang", "200").tap("id/ok_button").pass(1500);
        host.tap("确定").pass(1500);
        List<String> query = shown(host, "1-21-9-4-5", false, t -> t.contains("担保品转入"));
        String no = after(query, "担保品转入", 3);
        assertEquals("200", after(query, "担保品转入", 1));
        assertEquals("已报", after(query, "担保品转入", 2));
        assertEquals("1200", after(shown(host, "1-21-9-2-6", false, t -> t.contains("600036")), "600036", 3));
        shown(host, "1-21-9-4-3", false, t -> t.contains(no));
        host.tap("撤单").tap("确定");
        for (int i = 0; i < 20 && !host.texts().contains("撤单委托提交成功！"); i++) {
            host.pass(300);
        }
        host.tap("确定").pass(1500);
        assertTrue(host.texts().toString(), !host.texts().contains(no));
        query = shown(host, "1-21-9-4-5", false, t -> t.contains(no));
        assertEquals("已撤", after(query, "担保品转入", 2));
        assertEquals("1000", after(shown(host, "1-21-9-2-6", false, t -> t.contains("600036")), "600036", 3));
    }

    @Test
    public void cashRepaymentShowsInTheDebtFlows() throws Exception {
        Host host = OldRefinanceTest.signIn();
        host.open("1-21-9-2-3");
        for (int i = 0; i < 20 && !host.texts().contains("融资金额"); i++) {
            host.pass(300);
        }
        host.type("id/balance_et", "500").tap("id/ok_button");
        for (int i = 0; i < 20 && host.find("确定") == null; i++) {
            host.pass(300);
        }
        host.tap("确定").pass(2000);
        // the finance debt left, as the repayment page shows it
        String left = after(host.texts(), "融资金额", 1);
        for (String page : new String[]{"MarginCashPaymentActivity", "FuZBDLSCXActivity"}) {
            List<String> flows = shown(host, ".application.hsactivity.trade.securitiesmargin." + page, false,
                    t -> t.contains("直接还款"));
            assertEquals("500.00", after(flows, "直接还款", 1));
            assertEquals(left, after(flows, "直接还款", 2));
        }
    }

    @Test
    public void marginHomeKeepsTheCreditClientsInformation() throws Exception {
        Host host = OldRefinanceTest.signIn();
        host.open(".application.hsactivity.trade.securitiesmargin.MarginTradeActivity");
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession().getQueryUserInfo() == null; i++) {
            host.pass(300);
        }
        assertEquals("张三", PASApplication.getInstance2().getDataStore().getCurrentSession().getQueryUserInfo()
                .getInfoByParam("client_name"));
        assertEquals("0", PASApplication.getInstance2().getDataStore().getCurrentSession().getClientType());
    }
}
