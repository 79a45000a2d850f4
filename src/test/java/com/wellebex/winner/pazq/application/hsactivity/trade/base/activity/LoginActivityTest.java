package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.OldTrade;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;
import com.wellebex.winner.pazq.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older code base's fund account login page opens through its page id ("1-21-1").
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void opensByPageId() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        assertEquals(LoginActivity.class.getName(), host.started().get(host.started().size() - 1));
        assertEquals(LoginActivity.class, host.top().getClass());
    }

    /** A fund account and its password sign in against the trade stand-in; the session becomes current. */
    @Test
    public void logsInWithFundAccount() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        // the code drawn in the captcha image, as the user reads it
        String captcha = ((ImageAffix) host.find("id/captcha_view")).getCode();
        host.type("id/accountedit", "880001").type("id/password", "123456").type("id/verify_code", captcha)
                .tap("id/login_btn");
        // the reply comes from the stand-in over the network: wait until the session is signed in
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(1000);
        }
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        assertNotNull(host.texts().toString(), session);
        assertEquals("880001", session.getFundAccount());
    }

    /** A login answer that gives the session number only as session_num keeps that number for the session. */
    @Test
    public void sessionGivenAsSessionNumIsKept() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        host.type("id/accountedit", "880001").type("id/password", "123456");
        LoginPacket reply = new LoginPacket();
        reply.setInfoByParam("fund_account", "880001");
        reply.setInfoByParam("session_num", "7002");
        ((LoginActivity) host.top()).mHandler.obtainMessage(0, NetworkEvent.fromReply(0, reply.toByteArray())).sendToTarget();
        for (int i = 0; i < 10 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(500);
        }
        assertEquals("7002", PASApplication.getInstance2().getDataStore().getCurrentSession().getSessionNo());
    }

    /** Two fund accounts signed in one after the other are both on the switch page ("1-21-10"); its 添加账号 shows the login. */
    @Test
    public void switchListsBothAccountsAndAddsOne() throws Exception {
        Host host = new Host().launch();
        signIn(host, "880001", "123456");
        signIn(host, "880003", "111111");
        host.open("1-21-10");
        String shown = host.texts().toString();
        assertTrue(shown, shown.contains("普通交易:880001") && shown.contains("普通交易:880003"));
        host.tap("添加账号");
        assertEquals(LoginActivity.class, host.top().getClass());
        assertFalse(host.top().isFinishing());
        assertNotNull(host.find("id/login_btn"));
    }

    /** The account picked on the switch page is the one asked: the trade home ("1-21-4-0") shows 880003's own funds. */
    @Test
    public void switchedAccountIsTheOneAsked() throws Exception {
        Host host = new Host().launch();
        signIn(host, "880003", "111111");
        signIn(host, "880001", "123456");
        host.open("1-21-10");
        host.tap("普通交易:880003 ( 已登录  )");
        host.open("1-21-4-0");
        String shown = OldTrade.waitFor(host, "1,000.00");
        assertTrue(shown, shown.contains("****0003") && shown.contains("1,000.00"));
    }

    /**
     * The stand-in's 880002 has a dynamic-password token: its sign-in is answered with the SMS password check,
     * the next one passes with it, and the unified auth menu ("1-21-20") then offers the token's sync.
     */
    @Test
    public void tokenAccountGetsDynamicPasswordSync() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        host.type("id/accountedit", "880002").type("id/password", "654321").tap("id/login_btn");
        for (int i = 0; i < 20 && !host.texts().toString().contains("短信密码"); i++) {
            host.pass(500);
        }
        assertTrue(host.texts().toString(), host.texts().toString().contains("短信密码"));
        host.tap("确定");
        signIn(host, "880002", "654321");
        host.open("1-21-20");
        assertTrue(host.texts().toString(), host.texts().contains("动态密码同步"));
    }

    /** 交易 on the older detail (601318) opens the login on its own; signed in, it goes on to the buy page for the stock. */
    @Test
    public void loginFromDetailTradeGoesOnToBuyPage() throws Exception {
        Host host = new Host().launch();
        host.open("1-5-2");
        host.pass(1000); // the page's own empty search is answered before the user types
        host.type("id/edit", "601318");
        OldTrade.waitFor(host, "中国平安");
        host.tap("中国平安");
        OldTrade.waitFor(host, "48.35");
        host.tap("id/bmenu_gototrade_layout");
        signIn(host, "880003", "111111");
        OldTrade.waitFor(host, "委托买入");
        // the buy page's quote (36862, 买一 48.34) is waited for: a reply after the test would run in the next test's looper
        String shown = OldTrade.waitFor(host, "48.34");
        assertEquals(shown, "StockBuyActivity", host.top().getClass().getSimpleName());
        assertTrue(shown, shown.contains("601318"));
    }

    /** Signs in on the login page ("1-21-1", opened unless shown) and closes the notice of the last sign-in. */
    private static void signIn(Host host, String account, String password) throws Exception {
        if (!(host.top() instanceof LoginActivity)) {
            host.open("1-21-1");
        }
        host.type("id/accountedit", account).type("id/password", password).tap("id/login_btn");
        for (int i = 0; i < 20 && !account.equals(fundAccount()); i++) {
            host.pass(500);
        }
        assertEquals(host.texts().toString(), account, fundAccount());
        host.pass(1000);
        if (host.find("确定") != null) {
            host.tap("确定");
        }
    }

    private static String fundAccount() {
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        return session == null ? null : session.getFundAccount();
    }
}
