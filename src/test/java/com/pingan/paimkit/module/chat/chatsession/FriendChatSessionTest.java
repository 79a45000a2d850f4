package com.pingan.paimkit.module.chat.chatsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.core.im.ImTestSupport;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendChatSessionTest {
    @Rule
    public final ImTestSupport im = new ImTestSupport();


    private static String text(BaseChatMessage m) {
        return m.getShowContent();
    }

    /** After sign-in the service accounts are friends; a text sent to one is answered and counted unread until read. */
    @Test
    public void textToContactIsAnsweredAndCountedUnread() {
        im.login("im20240002", "0002");
        im.await("friends synced", () -> {
            List<FriendsContact> l = PMContactManager.getInstance().getFriendsContactList();
            return l != null && !l.isEmpty();
        });
        im.await("long connection up", im::connected);
        BaseChatSession session = PMChatBaseManager.getInstace().createChatSession("xiaoan@im.pazq.local");
        assertTrue(session.sendTextMessage("你好", null));
        // the answer is stored, then counted in its conversation on the kit's background thread
        im.await("answer counted", () -> PMConversationManager.getInstance().getUnreadCountByUsername("xiaoan") > 0);
        boolean stored = false;
        for (BaseChatMessage m : PMChatBaseManager.getInstace().getMessageList("xiaoan@im.pazq.local", 20, 0, true)) {
            stored |= text(m).equals("收到：你好");
        }
        assertTrue(stored);
        // the user's own message does not count; the answer does, until the conversation is read
        assertEquals(1, PMConversationManager.getInstance().getUnreadCountByUsername("xiaoan"));
        assertEquals(1, PMConversationManager.getInstance().getAllUnreadCount());
        PMConversationManager.getInstance().clearUnreadCount("xiaoan");
        assertEquals(0, PMConversationManager.getInstance().getAllUnreadCount());
    }
}
