package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older quoted repurchase screens against the trade stand-in, after the old login (1-21-1) of
 * account 880001: the Shenzhen quoted repurchase buy ("1-21-23-1-1") asks for the repurchase agreement
 * first, which its agreement page ("1-21-23-12") signs; a buy then takes the money and gives the
 * contract's expiry; amounts off the product's unit or under its least amount are refused. The
 * Shanghai quoted repurchase (1-21-11, the older screens over the buy-back book): a new repurchase
 * takes the money and shows as a contract expiring after the product's term, ends early with the
 * money back or is cancelled from today's orders ("1-21-11-8") with the money back, and shows meanwhile in the pledge registration details ("1-21-11-7"); a renewed contract's renewal is ended and made again, and a no-renew date is booked.
 * Each quoted repurchase test ends its contract, so the other finds none in force. The agency page
 * ("1-21-11-12", 泉购通) lists the products to register, registers one, shows it under 修改 and cancels it;
 * the transfer plan page ("1-21-11-13", 泉银通) lists the account's plans, signs up a plan and cancels it,
 * signs up a second plan right after a first,
 * and shows its own message for an empty field. The agency opening page ("1-21-11-15") shows its
 * protocol once the risk notice is agreed to, and opens the agency.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRepurchaseTest {

    /** The old login; the tests of this class share one process, so a session opened before stays. */
    public static Host signIn() throws Exception {
        Host host = new Host().launch();
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() == null) {
            host.open("1-21-1");
            host.type("id/accountedit", "880001").type("id/password", "123456");
            if (host.find("id/verify_code").isShown()) {
                host.type("id/verify_code", ((ImageAffix) host.find("id/captcha_view")).getCode());
            }
            host.tap("id/login_btn");
            for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
                host.pass(1000);
            }
            host.pass(1000);
            // the login page's notice of the last sign-in
            if (host.find("确定") != null) {
                host.tap("确定");
            }
        }
        return host;
    }

    public static String text(Host host, String id) {
        android.view.View v = host.find(id);
        return v == null ? "" : String.valueOf(((TextView) v).getText());
    }

    static void waitFor(Host host, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            host.pass(300);
        }
        assertTrue(host.texts().toString(), done.getAsBoolean());
    }

    static Host openBuy() throws Exception {
        Host host = signIn();
        host.open("1-21-23-1-1");
        waitFor(host, () -> text(host, "id/bjhg_pinzhong_code_tv").length() > 0
                && text(host, "id/bjhg_usable_money_tv").matches("[0-9.]+"));
        return host;
    }

    static void buy(Host host, String amount) {
        host.type("id/bjhg_amouunt_money_tv", amount).tap("确定").tap("OK").pass(1500);
    }

    @Test
    public void buyAsksForTheAgreementThenTakesTheMoney() throws Exception {
        Host host = openBuy();
        String before = text(host, "id/bjhg_usable_money_tv");
        buy(host, "20000");
        assertTrue(host.texts().toString(), host.texts().toString().contains("请先签署相关协议"));
        host.tap("确定").pass(2000);
        // the agreement page lists the account's agreement as not signed, then signs it
        waitFor(host, () -> host.texts().toString().contains("未签署"));
        host.tap("id/agreement_checkbox").tap("签署协议").tap("OK").pass(1500);
        waitFor(host, () -> host.texts().toString().contains("已签署"));
        host.back();
        buy(host, "20000");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("委托成功"));
        waitFor(host, () -> new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("20000"))
                .compareTo(new java.math.BigDecimal(text(host, "id/bjhg_usable_money_tv"))) == 0);
    }

    @Test
    public void amountsOffTheUnitOrUnderTheLeastAreRefused() throws Exception {
        Host host = openBuy();
        // 深报价1天: unit 1000, least 1000; the page's own check refuses an empty amount first
        host.type("id/bjhg_amouunt_money_tv", "").tap("确定");
        assertEquals("回购金额错误，请检查", ShadowToast.getTextOfLatestToast());
        buy(host, "1500");
        // without the agreement the buy asks for it; with it the desk refuses the amount
        if (host.texts().toString().contains("请先签署相关协议")) {
            host.tap("确定").pass(2000);
            host.tap("id/agreement_checkbox").tap("签署协议").tap("OK").pass(1500);
            host.back();
            buy(host, "1500");
        }
        assertEquals("委托金额应为1000元的整数倍", ShadowToast.getTextOfLatestToast());
    }

    /** The new repurchase page (1-21-11-1) with its first product and the money; returns the money. */
    static java.math.BigDecimal openQuoted(Host host) throws Exception {
        host.open("1-21-11-1");
        waitFor(host, () -> "天添利1号".equals(text(host, "id/bjhg_pinzhong_name_tv"))
                && text(host, "id/bjhg_usable_money_tv").matches("[0-9.]+"));
        return new java.math.BigDecimal(text(host, "id/bjhg_usable_money_tv"));
    }

    static void openContract(Host host, boolean renew) {
        java.math.BigDecimal before = new java.math.BigDecimal(text(host, "id/bjhg_usable_money_tv"));
        host.type("id/bjhg_amouunt_money_tv", "10000");
        if (renew) {
            host.tap("id/bjhg_continue_btn");
        }
        host.tap("id/submit_button").tap("确定");
        waitFor(host, () -> text(host, "id/bjhg_usable_money_tv").matches("[0-9.]+") && before.subtract(new java.math.BigDecimal("10000"))
                .compareTo(new java.math.BigDecimal(text(host, "id/bjhg_usable_money_tv"))) == 0);
    }

    /** Ends the (only) contract in force early on 1-21-11-2. */
    static void endEarly(Host host) throws Exception {
        host.open("1-21-11-2");
        waitFor(host, () -> host.find("id/cancelBtn") != null);
        host.tap("id/cancelBtn").tap("确定");
        waitFor(host, () -> host.find("id/cancelBtn") == null);
    }

    @Test
    public void quotedRepurchaseOpensShowsItsTermAndEndsEarly() throws Exception {
        Host host = signIn();
        java.math.BigDecimal before = openQuoted(host);
        openContract(host, false);
        // 天添利1号 runs 7 days from today
        java.util.Calendar day = java.util.Calendar.getInstance();
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(day.getTime());
        day.add(java.util.Calendar.DAY_OF_MONTH, 7);
        String expiry = new java.text.SimpleDateFormat("yyyyMMdd").format(day.getTime());
        host.open("1-21-11-6");
        waitFor(host, () -> host.texts().containsAll(java.util.Arrays.asList("10000.00", today, expiry)));
        // its pledge registration secures the money and its interest to expiry: 10000 x 2.8% x 7 / 365
        host.open("1-21-11-7");
        waitFor(host, () -> host.texts().containsAll(java.util.Arrays.asList("10000.00", "10005.37", today, expiry)));
        // early end the same day: the money back without interest, the contract leaves the list
        endEarly(host);
        assertEquals(0, before.compareTo(openQuoted(host)));
        host.open("1-21-11-9");
        waitFor(host, () -> host.texts().contains("205001"));
    }

    @Test
    public void quotedRepurchaseCancelledFromTodaysOrdersGivesTheMoneyBack() throws Exception {
        Host host = signIn();
        java.math.BigDecimal before = openQuoted(host);
        host.type("id/bjhg_amouunt_money_tv", "30000").tap("id/submit_button").tap("确定");
        waitFor(host, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功"));
        host.open("1-21-11-8");
        waitFor(host, () -> host.find("30000.00") != null);
        host.tap("30000.00").tap("撤单").tap("确定");
        waitFor(host, () -> "委托提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, before.compareTo(openQuoted(host)));
    }

    @Test
    public void quotedRepurchaseRenewalIsEndedAndMadeAgain() throws Exception {
        Host host = signIn();
        openQuoted(host);
        openContract(host, true);
        host.open("1-21-11-5");
        waitFor(host, () -> host.find("终止") != null);
        host.tap("终止").tap("确定");
        waitFor(host, () -> host.find("续约") != null);
        host.tap("续约").tap("确定");
        waitFor(host, () -> host.find("终止") != null);
        // the no-renew booking (today) on the renewed contract
        host.open("1-21-11-16");
        waitFor(host, () -> host.find("预约") != null);
        host.tap("预约").tap("确定");
        assertEquals("委托提交成功！", ShadowToast.getTextOfLatestToast());
        endEarly(host);
    }

    @Test
    public void agencyPageListsTheProductsToRegister() throws Exception {
        Host host = signIn();
        host.open("1-21-11-12");
        waitFor(host, () -> host.texts().toString().contains("131801"));
        assertTrue(host.texts().toString(), host.texts().contains("登记") && host.texts().toString().contains("131801"));
    }

    @Test
    public void agencyOpeningShowsItsProtocolAndOpens() throws Exception {
        Host host = signIn();
        host.open("1-21-11-15").tap("同意");
        assertTrue(host.texts().toString(), host.texts().toString().contains("报价回购代理协议"));
        host.tap("确定");
        waitFor(host, () -> host.texts().contains("开通成功"));
    }

    static final String TODAY = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());

    static Host openPlans() throws Exception {
        Host host = signIn();
        host.open("1-21-11-13");
        // the account's paused plan of agency.tsv
        waitFor(host, () -> host.texts().contains("3000.00\n20260105"));
        return host;
    }

    @Test
    public void transferPlansListTheAccountsPlans() throws Exception {
        Host host = openPlans();
        assertTrue(host.texts().toString(), host.texts().contains("20261231\n暂停"));
    }

    @Test
    public void transferPlanSignedUpShowsInTheListAndIsCancelled() throws Exception {
        Host host = openPlans();
        host.type("id/bjhg_agency_remainder_money_ed", "5000").type("id/bjhg_agency_bank_pas_ed", "111111");
        host.tap("id/trade_submit").tap("OK").tap("id/qly_check").tap("确定");
        waitFor(host, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功，委托序号：")
                && host.texts().contains("5000.00\n" + TODAY));
        host.tap("取消").pass(1000).tap("5000.00\n" + TODAY).tap("id/trade_submit").tap("OK");
        waitFor(host, () -> !host.texts().contains("5000.00\n" + TODAY) && host.texts().contains("3000.00\n20260105"));
    }

    @Test
    public void secondTransferPlanSignedUpRightAfterTheFirst() throws Exception {
        Host host = openPlans();
        String before = "";
        for (String amount : new String[]{"6000", "7000"}) {
            host.type("id/bjhg_agency_remainder_money_ed", amount).type("id/bjhg_agency_bank_pas_ed", "111111");
            host.tap("id/trade_submit").tap("OK").tap("id/qly_check").tap("确定");
            // the cleared form gets its dates again, so the next plan has them too
            String last = before;
            waitFor(host, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功，委托序号：")
                    && !String.valueOf(ShadowToast.getTextOfLatestToast()).equals(last));
            before = String.valueOf(ShadowToast.getTextOfLatestToast());
        }
        host.tap("取消").pass(1000).tap("6000.00\n" + TODAY).tap("id/trade_submit").tap("OK");
        waitFor(host, () -> !host.texts().contains("6000.00\n" + TODAY) && host.texts().contains("7000.00\n" + TODAY));
        host.tap("7000.00\n" + TODAY).tap("id/trade_submit").tap("OK");
        waitFor(host, () -> !host.texts().contains("7000.00\n" + TODAY) && host.texts().contains("3000.00\n20260105"));
    }

    @Test
    public void transferPlanFormShowsItsOwnMessages() throws Exception {
        Host host = openPlans();
        host.tap("id/trade_submit");
        assertEquals("预留金额不能为空!", ShadowToast.getTextOfLatestToast());
        host.type("id/bjhg_agency_remainder_money_ed", "5000").tap("id/trade_submit");
        assertEquals("银行密码不能为空!", ShadowToast.getTextOfLatestToast());
        host.type("id/bjhg_agency_bank_pas_ed", "999999");
        host.tap("id/trade_submit").tap("OK").tap("id/qly_check").tap("确定");
        // the desk refuses a wrong bank password
        waitFor(host, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("银行密码错误"));
    }

    @Test
    public void agencyRegistrationShowsInItsQueryAndIsCancelled() throws Exception {
        Host host = signIn();
        host.open("1-21-11-12");
        waitFor(host, () -> host.texts().contains("131802\n深报价7天"));
        host.tap("id/trade_submit");
        assertEquals("股票代码不能为空!", ShadowToast.getTextOfLatestToast());
        host.tap("131802\n深报价7天").pass(1500);
        host.type("id/bjhg_agency_remainder_money_ed", "5000");
        host.tap("id/trade_submit").tap("OK").tap("id/qly_check").tap("确定");
        waitFor(host, () -> host.texts().toString().contains("委托成功，委托序号："));
        String answer = host.texts().toString().replaceAll("(?s).*(委托成功，委托序号：[0-9]+。).*", "$1");
        host.tap("确定").tap("修改");
        waitFor(host, () -> host.texts().contains("131802\n深报价7天") && host.texts().contains("5000.00\n正常"));
        host.tap("取消").pass(1000).tap("131802\n深报价7天").tap("id/trade_submit").tap("OK");
        // the cancel answers the registration's serial
        waitFor(host, () -> host.texts().toString().contains(answer));
        host.tap("确定");
        waitFor(host, () -> !host.texts().contains("131802\n深报价7天"));
    }
}
