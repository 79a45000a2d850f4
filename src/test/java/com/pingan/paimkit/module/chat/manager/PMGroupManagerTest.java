/*
 * Drives group chat against the test IM server through PMGroupManager, PMChatBaseManager and
 * MessageFilter. Tests sign in through the ImTestSupport rule and wait for the sign-in sync to
 * store the seeded group G900001, then send into it, feed offline messages for that group after
 * deleting its stored row, or create a group and change its membership. Group calls answer through
 * listeners: run wraps a GroupListener so each outcome becomes the string 'ok' or 'error:' plus
 * the result code, and waits for it. Membership is checked by scanning the stored member list with
 * isMember.
 */
package com.pingan.paimkit.module.chat.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.core.im.ImTestSupport;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PMGroupManagerTest {
    /**
     * Signs accounts in and polls labelled conditions for every test.
     */
    @Rule
    public final ImTestSupport im = new ImTestSupport();


    /**
     * Only username and nick are set, which is all createGroup and inviteJoinGroup are given here.
     */
    private static GroupMemberContact member(String username, String nick) {
        GroupMemberContact m = new GroupMemberContact();
        m.setUsername(username);
        m.setMemberNick(nick);
        return m;
    }

    /**
     * Runs one group call with a listener and waits for its answer; returns a one-element array
     * holding 'ok' or 'error:<code>'.
     */
    private static String[] run(ImTestSupport im, java.util.function.Consumer<GroupListener> call) {
        // An array lets the anonymous listener write the result; null means the call has not
        // answered yet.
        final String[] out = new String[1];
        call.accept(new GroupListener() {
            @Override
            public void onExecuteError(int flag, ChatProcessResult result) {
                out[0] = "error:" + result.getmResultCode();
            }

            @Override
            public void onExecuteSuccess(int flag) {
                out[0] = "ok";
            }
        });
        // Either callback ends the wait; the array is returned so the caller reads element 0.
        im.await("group answer", () -> out[0] != null);
        return out;
    }

    /**
     * Scans all stored members of the group; the username must match exactly.
     */
    private static boolean isMember(String groupId, String username) {
        for (GroupMemberContact m : PMGroupManager.getInstance().getAllMembers(groupId)) {
            if (username.equals(m.getUserName())) {
                return true;
            }
        }
        return false;
    }

    /** A message to a group the user was put in at sign-in reaches the group; its owner answers in the group. */
    @Test
    public void groupMessageIsAnsweredInTheGroup() {
        im.login("im20240003", "0003");
        // Waits for the sign-in sync to store the seeded group, and for the long connection,
        // before sending.
        im.await("groups synced", () -> PMGroupManager.getInstance().getGroupInfo("G900001") != null);
        im.await("long connection up", im::connected);
        // The group address is its id on the conference domain.
        BaseChatSession session = PMChatBaseManager.getInstace().createChatSession("G900001@conference.im.pazq.local");
        assertTrue(session.sendTextMessage("大家好", null));
        // The owner's answer is the sent text behind the prefix 收到：, looked for among the latest
        // 20 stored messages.
        im.await("owner's answer", () -> {
            for (BaseChatMessage m : PMChatBaseManager.getInstace().getMessageList("G900001@conference.im.pazq.local", 20, 0, true)) {
                if ("收到：大家好".equals(m.getShowContent())) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Builds an incoming group text with only id, from and content set; from is the group address.
     */
    private static ChatMessageText groupText(String id, String text) {
        ChatMessageText m = new ChatMessageText();
        m.setMsgPacketId(id);
        m.setMsgFrom("G900001@conference.im.pazq.local");
        m.setMsgContent(text);
        return m;
    }

    /** Messages of a group not stored here yet, the second while the group is fetched, all reach the client. */
    @Test
    public void messagesOfAGroupBeingFetchedAreAllDelivered() {
        im.login("im20240003", "0003");
        im.await("groups synced", () -> PMGroupManager.getInstance().getGroupInfo("G900001") != null);
        // Deleting the stored row makes the filter meet messages of a group it does not know.
        new GroupDao(PMDataManager.defaultDbHelper()).deleteGroup("G900001");
        // A copy-on-write list, because the listener may be called off the test thread while await
        // reads the list.
        final List<String> delivered = new CopyOnWriteArrayList<>();
        MessageFilter.NotifyListener client = new MessageFilter.NotifyListener() {
            @Override
            public void onSuccess(BaseChatMessage msg, boolean isExistData, boolean flag) {
                delivered.add(msg.getShowContent());
            }

            @Override
            public void onUpdate() {
            }
        };
        // The two messages go in back to back, so the second arrives while the group is being
        // fetched for the first.
        MessageFilter.getInstance().filterOffLineMessage(groupText("f1", "早上好"), client);
        MessageFilter.getInstance().filterOffLineMessage(groupText("f2", "开盘了"), client);
        // Both must be delivered; their order is not checked.
        im.await("both delivered", () -> delivered.contains("早上好") && delivered.contains("开盘了"));
    }

    /** Creating a group, inviting, removing a member and a refused removal keep the local member list in step. */
    @Test
    public void membershipChangesFollowTheServer() {
        // The returned user id is the creator, expected among the created group's members.
        String me = im.login("im20240004", "0004");
        final GroupContact[] created = new GroupContact[1];
        final List<GroupMemberContact> members = new ArrayList<>();
        // Only xiaoan is passed as an initial member; the creator is not in the list but is
        // expected as a member.
        members.add(member("xiaoan", "小安"));
        // Name, the '0' argument and an empty string as given; only the result listener matters
        // here.
        PMGroupManager.getInstance().createGroup("理财小组", "0", members, "", new GroupResponseListener() {
            @Override
            public void onExecuteSuccess(int flag, GroupContact group) {
                created[0] = group;
            }

            @Override
            public void onExecuteError(int flag, int errorCode) {
                // An error stores an empty GroupContact so the wait ends, and its missing group id
                // then fails assertNotNull.
                created[0] = new GroupContact();
            }

            // The list overload is not used by createGroup here.
            @Override
            public void onExecuteSuccess(int flag, List<GroupContact> groups) {
            }
        });
        im.await("group created", () -> created[0] != null);
        final String groupId = created[0].getGroupId();
        assertNotNull(groupId);
        assertTrue(isMember(groupId, me));
        assertTrue(isMember(groupId, "xiaoan"));

        List<GroupMemberContact> invited = new ArrayList<>();
        invited.add(member("kefu02", "李客服"));
        // The invite itself must answer ok before the member list is polled.
        assertEquals("ok", run(im, l -> PMGroupManager.getInstance().inviteJoinGroup(groupId, invited, l))[0]);
        // the server's change notices bring the group to the kit again; the list settles on the server's
        im.await("invited member in the group", () -> isMember(groupId, "kefu02"));

        // The creator removes the invited member; after ok the stored list must drop it.
        assertEquals("ok", run(im, l -> PMGroupManager.getInstance().kickMember(groupId, "kefu02", l))[0]);
        im.await("removed member gone", () -> !isMember(groupId, "kefu02"));

        // only the owner may remove members: in the seeded group the user is a plain member
        im.await("seeded group", () -> PMGroupManager.getInstance().getGroupInfo("G900001") != null);
        // Only the start of the answer is checked, not the error code.
        assertTrue(run(im, l -> PMGroupManager.getInstance().kickMember("G900001", "xiaoan", l))[0].startsWith("error"));

        // leaving the created group; a second leave is refused by the server and reported as an error
        assertEquals("ok", run(im, l -> PMGroupManager.getInstance().memberQuitGroup(groupId, l))[0]);
        // The second leave of the same group must answer exactly error:253.
        assertEquals("error:253", run(im, l -> PMGroupManager.getInstance().memberQuitGroup(groupId, l))[0]);
    }
}
