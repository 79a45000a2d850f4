package com.pingan.core.im.syncdata;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.core.im.ImTestSupport;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMMessageDataProcessTest {
    @Rule
    public final ImTestSupport im = new ImTestSupport();


    /** A message sent to a user who is not connected waits on the server and is fetched when that user signs in. */
    @Test
    public void messageToOfflineUserArrivesAtNextSignIn() {
        final String bob = im.login("im20240005", "bob");
        final String alice = im.login("im20240006", "alice");
        final int[] added = {0};
        PMContactManager.getInstance().addFriend(bob, new FriendProcessListener() {
            @Override
            public void onFinishFriend(int action, ContactProcessResult result) {
                added[0] = result.getmResultCode();
            }

            @Override
            public void onQueryFinish(FriendsContact contact) {
            }

            @Override
            public void onQueryByMixFinish(List<FriendsContact> list) {
            }
        });
        im.await("friend added", () -> added[0] != 0);
        BaseChatSession toBob = PMChatBaseManager.getInstace().createChatSession(bob + "@im.pazq.local");
        assertTrue(toBob.sendTextMessage("明天见", null));
        im.await("sent", () -> {
            for (BaseChatMessage m : toBob.loadChatMessage()) {
                if ("明天见".equals(m.getShowContent()) && m.getMsgState() != 0) {
                    return true;
                }
            }
            return false;
        });

        im.login("im20240005", "bob");
        im.await("offline message fetched", () -> {
            for (BaseChatMessage m : PMChatBaseManager.getInstace().getMessageList(alice + "@im.pazq.local", 20, 0, true)) {
                if ("明天见".equals(m.getShowContent())) {
                    return true;
                }
            }
            return false;
        });
    }
}
