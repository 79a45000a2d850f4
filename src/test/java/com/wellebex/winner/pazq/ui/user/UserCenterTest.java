package com.wellebex.winner.pazq.ui.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user centre tab ("1-1:4"): logging in from it shows the user and the assets the HTTP
 * stand-in holds for the account; logging out clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void loginShowsAssetsAndLogoutClearsThem() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:4");
        host.tap("登录 / 注册");
        host.type("id/login_account", "880001");
        host.type("id/login_password", "123456");
        host.tap("id/login_submit");
        TradeScreens.waitFor(host, () -> !"LoginActivity".equals(host.top().getClass().getSimpleName()));

        host.open("1-1:4");
        UiScreens.waitForText(host, "286,800.50");
        assertTrue(host.texts().contains("张三"));
        assertTrue(host.texts().contains("180,200.00"));
        assertTrue(host.texts().contains("12,000.00"));

        host.tap("退出登录");
        host.tap("确定");
        assertTrue(host.texts().contains("登录 / 注册"));
        assertFalse(host.texts().contains("286,800.50"));
    }
}
