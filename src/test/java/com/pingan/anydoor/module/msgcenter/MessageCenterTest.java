/*
 * Tests MessageCenter's local store with hand-built pull answers instead of a service. msg builds
 * one message in which every message arrives with isReaded "1", and answer wraps the messages in a
 * body with code "0" and a fixed pullTime. onPulled takes that text, the ids of messages the user
 * changed locally and a flag, and returns the messages it added. setUp signs out and re-inits the
 * shared singleton before each test, so every test begins with no user signed in.
 */
package com.pingan.anydoor.module.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.msgcenter.module.MsgCenterConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The message centre's store: what a pull adds, what the user's own changes keep, and who sees
 * private messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * The same singleton in every test; only setUp's init call stands between one test's messages
     * and the next.
     */
    private final MessageCenter center = MessageCenter.getInstance();

    @Before
    public void setUp() {
        // Not started against a service here: no pulls are sent on sign-in.
        PAAnydoor.getInstance().setIsInitAnydoorInfoFalse();
        PAAnydoorLogin.getInstance().clearLoginInfo();
        center.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Id and time are pasted into the JSON unescaped, so they must not contain quotes; the title
     * becomes "t" plus the id.
     */
    private static String msg(String id, String type, String time) {
        return "{\"pullMessageId\":\"" + id + "\",\"msgType\":\"" + type + "\",\"msgTitle\":\"t" + id
                + "\",\"msgContent\":\"c\",\"msgTime\":\"" + time + "\",\"isReaded\":\"1\"}";
    }

    /**
     * Separates the messages with commas and puts none before the first: answer(a, b) gives
     * ...[a,b]}}, and no arguments give an empty pullMsgList.
     */
    private static String answer(String... messages) {
        StringBuilder sb = new StringBuilder("{\"code\":\"0\",\"body\":{\"pullTime\":\"100\",\"pullMsgList\":[");
        for (int i = 0; i < messages.length; i++) {
            sb.append(i == 0 ? "" : ",").append(messages[i]);
        }
        return sb.append("]}}").toString();
    }

    /**
     * Counts status "1", the value msg sends; after updateMsgStatus, message A reads back as "2",
     * so this counts unread messages.
     */
    private int unread() {
        return center.getMsgCount("1", 0, Integer.MAX_VALUE);
    }

    @Test
    public void repeatedPullsKeepTheUsersReadAndDeletedMessages() throws Exception {
        String pull = answer(msg("A", "1", "10"), msg("B", "1", "20"), msg("C", "1", "30"));
        // All three ids are new, so all three are returned as added.
        assertEquals(3, center.onPulled(pull, Collections.<String>emptyList(), true).size());
        assertEquals(3, unread());
        assertEquals(1, center.getMsgCount("1", 1, 2));
        // The single row returned is C, the message with the largest msgTime (30), so the newest
        // message comes first.
        assertEquals("C", center.queryByType("", "0", "0", 0, 1, "", "").get(0).pullMessageId);

        center.updateMsgStatus("A", MsgCenterConst.PullType.PULL_MSG_SDK);
        center.deleteMessage("B");
        // Reading or deleting a message locally leaves a status change for the service to pick up.
        assertTrue(MessageCenter.needsStatusSync());
        // The service still reports them unread; the next pull carries the ids and adds nothing.
        assertEquals(0, center.onPulled(pull, Arrays.asList("A", "B"), true).size());
        // Handing the changed ids to onPulled clears the pending sync.
        assertFalse(MessageCenter.needsStatusSync());
        assertEquals(1, unread());
        assertEquals(0, center.queryById("B").size());
        // A was marked read but kept; B was deleted, so no row remains for it.
        assertEquals("2", center.queryById("A").get(0).isReaded);
        // Older than the time stamp only
        assertEquals(1, center.queryByType("", "0", "0", 0, -1, "15", "").size());
    }

    @Test
    public void aMessageMarkedUnreadAgainIsNotReportedAsRead() throws Exception {
        assertEquals(1, center.onPulled(answer(msg("R", "1", "10")), Collections.<String>emptyList(), true).size());
        // the page marks it read, then unread again: the next pull has nothing to report as read
        center.updateStatus("R", MsgCenterConst.ConstDefine.ADMSG_STATUS_READED);
        center.updateStatus("R", MsgCenterConst.ConstDefine.ADMSG_STATUS_UNREAD);
        assertEquals(1, unread());
        // Read followed by unread leaves nothing to sync, and the unread count is back at 1.
        assertFalse(MessageCenter.needsStatusSync());
    }

    @Test
    public void privateMessagesAreSeenOnlyByTheirUser() throws Exception {
        // A private message (type "2") pulled with nobody signed in is not added.
        assertEquals(0, center.onPulled(answer(msg("P1", "2", "10")), Collections.<String>emptyList(), true).size());

        PAAnydoorLogin.getInstance().setLoginInfo(login("U1"));
        // The same pull is added once U1 is signed in.
        assertEquals(1, center.onPulled(answer(msg("P1", "2", "10")), Collections.<String>emptyList(), true).size());
        assertEquals(1, unread());

        PAAnydoorLogin.getInstance().clearLoginInfo();
        // The message is hidden when signed out, and also from another user.
        assertEquals(0, unread());
        PAAnydoorLogin.getInstance().setLoginInfo(login("U2"));
        assertEquals(0, unread());
        center.clearMessages();
        PAAnydoorLogin.getInstance().setLoginInfo(login("U1"));
        // After clearMessages, U1 no longer sees the message, so clearing removes private messages
        // as well as hiding them.
        assertEquals(0, unread());
    }

    /**
     * Builds a successful login in which the ticket and key are derived from the id, so each
     * user's fields differ.
     */
    private static LoginInfo login(String id) {
        LoginInfo info = new LoginInfo();
        info.mamcID = id;
        info.mamcSsoTicket = "ticket-" + id;
        info.key = "key-" + id;
        info.status = PAAnydoorLogin.LOGIN_SUCCESS;
        return info;
    }
}
