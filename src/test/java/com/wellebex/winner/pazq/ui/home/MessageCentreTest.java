package com.wellebex.winner.pazq.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages: the message button of the home title ("1-1:0") opens the message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Test
    public void messageButtonOpensTheMessageCentre() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:0");
        // the message centre's address comes with the anydoor config, fetched in the background
        for (int i = 0; i < 200 && android.text.TextUtils.isEmpty(
                com.pingan.anydoor.common.InitialConfig.getInstance().getMsgCenterUrl()); i++) {
            host.pass(100);
        }
        host.tap("id/user_button");
        assertEquals("MsgCenterWebviewActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().contains("消息中心"));
    }
}
