package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older cancel screen ("1-21-4-5") lists the signed-in account's cancelable orders from the trade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class STWithdrawActivityTest {

    @Test
    public void showsNoCancelableOrdersForFreshAccount() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        String captcha = ((ImageAffix) host.find("id/captcha_view")).getCode();
        host.type("id/accountedit", "880001").type("id/password", "123456").type("id/verify_code", captcha)
                .tap("id/login_btn").idle(6000);
        host.open("1-21-4-5").idle(4000);
        assertEquals(STWithdrawActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("没有可撤的委托"));
    }
}
