/*
 * Walks the third-party depository bank change screens with the Host driver. The first test logs
 * in as 880001 from business handling and checks that a non-main card is refused with a dialog,
 * while the main card leads through the pre page to the confirm page. The second logs in as
 * 880002, picks a new bank and card, confirms, then reopens the list to check the stored change.
 */
package com.wellebex.winner.pazq.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Changing the third-party depository bank ("8-9-1-2", from business handling "2-1-1"): the
 * account's cards come from the stand-ins, only the main card may be changed, and picking it leads
 * on to the change pages ("8-9-1-2-1", "8-9-1-2-2").
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {

    @Test
    public void onlyTheMainCardLeadsToTheChange() throws Exception {
        Host host = TradeScreens.loginAs("880001", "123456");
        host.open("2-1-1");
        host.tap("三方存管银行变更");
        // Waiting for the masked card tail makes sure the card list has loaded before any row is
        // tapped.
        UiScreens.waitForText(host, "**** 3445");
        assertEquals("ThirdPartyActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().contains("农业银行"));

        host.tap("农业银行");
        UiScreens.waitForText(host, "只能变更存管主卡");
        // Dismissing the refusal dialog lets the next tap reach the card list.
        host.tap("确定");

        host.tap("工商银行");
        TradeScreens.waitFor(host, () -> "ThirdPartyPreActivity".equals(host.top().getClass().getSimpleName()));
        assertTrue(host.texts().contains("62220**********3445"));
        host.tap("下一步");
        assertEquals("ThirdPartyConfirmActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().contains("确认变更"));
    }

    @Test
    public void changedMainCardIsNamedByItsBank() throws Exception {
        Host host = TradeScreens.loginAs("880002", "654321");
        host.open("8-9-1-2");
        UiScreens.waitForText(host, "**** 5678");
        host.tap("建设银行");
        TradeScreens.waitFor(host, () -> "ThirdPartyPreActivity".equals(host.top().getClass().getSimpleName()));
        // tap returns the Host, so calls chain; the second tap opens the bank picker.
        host.tap("下一步").tap("id/third_selected_bank");
        UiScreens.waitForText(host, "招商银行");
        host.tap("招商银行");
        host.type("id/third_bank_card_no", "6225880011112222").type("id/third_add_bank_pwd", "333333").tap("我已阅读并同意").tap("确认变更");
        UiScreens.waitForText(host, "变更成功");
        // Reopening reloads the list, so the tail 2222 from the typed card number shows the change
        // was kept.
        host.open("8-9-1-2");
        UiScreens.waitForText(host, "**** 2222");
        assertTrue(host.texts().toString(), host.texts().contains("招商银行"));
    }
}
