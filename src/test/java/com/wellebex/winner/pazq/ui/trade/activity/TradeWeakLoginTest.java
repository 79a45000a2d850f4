/*
 * Drives TradeWeakLoginActivity under Robolectric. Before each test a remembered account is
 * written to shared preferences. openWeakLogin launches the app, starts the activity by class name
 * and waits until it shows that account. Each test then types a trade password and checks
 * AccountUtil's current session.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.closePopup;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.common.util.AccountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trade-password ("weak") login for a remembered fund account, against the trade stand-in.
 * No page id leads to this screen, so the test starts it by its class.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeWeakLoginTest {

    @Before
    public void rememberAccount() {
        // commit writes synchronously, so the entry is stored before the app is launched and the
        // screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("trade_login_accounts", Context.MODE_PRIVATE)
                .edit().putString("accounts", "880001:1").commit();
    }

    private static Host openWeakLogin() throws Exception {
        Host host = new Host().launch();
        // Any popup left over from the launch is dismissed before the activity is started.
        closePopup(host);
        host.top().startActivity(new Intent().setClassName(host.top(), TradeWeakLoginActivity.class.getName()));
        waitFor(host, () -> host.top() instanceof TradeWeakLoginActivity);
        // The field is polled until it contains 880001, so the password is typed only after the
        // remembered account is in place.
        waitFor(host, () -> text(host, "id/weak_login_enter_account_num").contains("880001"));
        return host;
    }

    @Test
    public void loginWithTheRememberedAccountOpensTheTradeHome() throws Exception {
        Host host = openWeakLogin();
        host.type("id/weak_login_enter_trade_password", "123456");
        host.tap("id/weak_login_btn");
        // The session must belong to the remembered fund account, and the login screen must then
        // leave the top.
        waitFor(host, () -> AccountUtil.getCurrentSession() != null);
        assertEquals("880001", AccountUtil.getCurrentSession().getFundAccount());
        waitFor(host, () -> !(host.top() instanceof TradeWeakLoginActivity));
    }

    @Test
    public void emptyOrWrongPasswordDoesNotLogIn() throws Exception {
        Host host = openWeakLogin();
        // An empty password brings up the prompt first. 确定 dismisses that dialog before the wrong
        // password is tried.
        host.tap("id/weak_login_btn");
        waitForText(host, "请输入资金账号密码！");
        host.tap("确定");
        host.type("id/weak_login_enter_trade_password", "999999");
        host.tap("id/weak_login_btn");
        // a refused login clears the password and leaves no session
        waitFor(host, () -> "".equals(text(host, "id/weak_login_enter_trade_password")));
        assertNull(AccountUtil.getCurrentSession());
    }
}
