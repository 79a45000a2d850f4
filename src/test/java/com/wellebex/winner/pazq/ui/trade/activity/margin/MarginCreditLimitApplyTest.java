/*
 * Walks the credit limit application once. It opens the activity directly after login and waits
 * for the ratio field, submits empty to get the message, then fills both amounts and submits
 * through a confirmation.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The credit limit application: the ratio from 730, the empty-field message, and a 28572 apply. */
@RunWith(RobolectricTestRunner.class)
public class MarginCreditLimitApplyTest {

    @Test
    public void creditLimitApplicationIsSubmitted() throws Exception {
        Host host = loginAs("880001", "123456");
        host.top().startActivity(new Intent(host.top(), MarginCreditLimitApplyActivity.class));
        host.pass(1000);
        // The ratio must read exactly 1.00 and the type field 融资融券额度 before anything is tapped.
        waitFor(host, () -> "1.00".equals(text(host, "id/apply_credit_amount_factor")));
        assertEquals("融资融券额度", text(host, "id/apply_credit_amount_type"));
        host.tap("id/submit");
        waitForText(host, "请输入融资申请额度和融券申请额度");
        host.tap("确定");
        host.type("id/apply_credit_amount_fund", "100000");
        host.type("id/apply_credit_amount_secu", "50000");
        host.tap("id/submit");
        // This 确定 confirms the filled application. The 确定 after the success text closes the
        // result.
        host.tap("确定");
        waitForText(host, "授信额度申请已提交");
        host.tap("确定");
        // A financing field left empty after the last 确定 shows the form was reset for a new
        // application.
        waitFor(host, () -> text(host, "id/apply_credit_amount_fund").isEmpty());
    }
}
