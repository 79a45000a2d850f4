/*
 * The open helper launches the app, closes its popup, opens "12-1" and types a phone number. Both
 * tests start from there. One requests the dynamic code, types back the digits it shows, and waits
 * to leave the screen before checking the session's mobile number. The other submits without a
 * code and waits for the screen's message.
 */
package com.wellebex.winner.pazq.ui.account.activity;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.closePopup;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Quick registration by mobile number ("12-1") against the HTTP stand-in: with the dynamic code the
 * stand-in sends, the number (here one already known to it) is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterOrLoginViewTest {

    static Host open() throws Exception {
        Host host = new Host().launch();
        // The popup is closed before the registration page is opened.
        closePopup(host);
        host.open("12-1");
        host.type("id/register_account", "13800000000");
        return host;
    }

    @Test
    public void dynamicCodeRegistersAndSignsIn() throws Exception {
        Host host = open();
        host.tap("id/register_verify_code_btn");
        String sent = waitForText(host, "验证码已发送：");
        // Only the digits of the shown message are typed as the code.
        host.type("id/register_verify_code_text", sent.replaceAll("\\D", ""));
        host.tap("id/next_step");
        // The test waits until the top activity's simple name is no longer the registration
        // screen.
        waitFor(host, () -> !"RegisterOrLoginViewActivity".equals(host.top().getClass().getSimpleName()));
        // The session's mobile number must be the number that was typed.
        assertEquals("13800000000", PASApplication.getInstance2().getAppConfig().getSession().getPASession().getMobileNo());
    }

    @Test
    public void missingCodeShowsTheScreensMessage() throws Exception {
        Host host = open();
        // Tapping next with no code must bring up "请输入动态码".
        host.tap("id/next_step");
        waitForText(host, "请输入动态码");
    }
}
