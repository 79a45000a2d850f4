package com.wellebex.winner.pazq.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Activating a dormant CSDC account ("2-1-2-7", from business handling "2-1-1"): the HTTP stand-in
 * lists the account's stock accounts, activating the dormant one is answered by it and the list
 * then shows that account as activated.
 */
@RunWith(RobolectricTestRunner.class)
public class ZdActivationTest {

    @Test
    public void activatingMarksTheAccountActivated() throws Exception {
        Host host = TradeScreens.loginAs("880001", "123456");
        host.open("2-1-1");
        host.tap("中登休眠户激活");
        TradeScreens.waitFor(host, () -> "ZdActivationActivity".equals(host.top().getClass().getSimpleName()));
        UiScreens.waitForText(host, "0088000101");
        assertTrue(host.texts().contains("已激活"));
        assertTrue(host.texts().contains("深圳A股"));

        host.tap("激活");
        assertEquals("ZdAccountConfirmActivity", host.top().getClass().getSimpleName());
        host.tap("确认激活");
        UiScreens.waitForText(host, "账户0088000101已激活");
        host.tap("确定");
        assertEquals("ZdActivationActivity", host.top().getClass().getSimpleName());
        assertFalse(host.texts().contains("激活"));
    }
}
