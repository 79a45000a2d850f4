/*
 * Exercises the IM message fetch and data sync paths under Robolectric, with the ImTestSupport
 * rule signing accounts in and polling conditions. One test has a later signed-in account add and
 * message an earlier one, then signs the earlier account in again and polls its stored history for
 * the text. Another subclasses IMDataProcessBase with canned HTTP replies served page by page and
 * checks what the fetch reports to a Handler. The last drives IMSyncDataRequestBase straight
 * through handlexDatadStatus and checks the final result passed to its callback.
 */
package com.pingan.core.im.syncdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pingan.core.im.ImTestSupport;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.syncdata.message.IMDataProcessBase;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncType;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMKeywordSyncRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMMessageDataProcessTest {
    /**
     * Shared by every test for signing in and for polling a condition, under a label, until it
     * holds.
     */
    @Rule
    public final ImTestSupport im = new ImTestSupport();


    /** A message sent to a user who is not connected waits on the server and is fetched when that user signs in. */
    @Test
    public void messageToOfflineUserArrivesAtNextSignIn() {
        // Only the returned user id of this account is used below, to address it as the peer.
        final String bob = im.login("im20240005", "bob");
        // Everything from here until the next sign-in runs as this account.
        final String alice = im.login("im20240006", "alice");
        // A one-element array lets the listener write a result that the await lambda reads; 0
        // means no answer yet.
        final int[] added = {0};
        PMContactManager.getInstance().addFriend(bob, new FriendProcessListener() {
            @Override
            public void onFinishFriend(int action, ContactProcessResult result) {
                // Any non-zero result code ends the wait below; which code it is goes unchecked.
                added[0] = result.getmResultCode();
            }

            // Left empty; the test waits only on onFinishFriend.
            @Override
            public void onQueryFinish(FriendsContact contact) {
            }

            @Override
            public void onQueryByMixFinish(List<FriendsContact> list) {
            }
        });
        im.await("friend added", () -> added[0] != 0);
        // The peer's address is its user id on the chat domain.
        BaseChatSession toBob = PMChatBaseManager.getInstace().createChatSession(bob + "@im.pazq.local");
        assertTrue(toBob.sendTextMessage("明天见", null));
        // Polls the session's stored messages until this text leaves state 0, so the send has gone
        // through before the peer signs in.
        im.await("sent", () -> {
            for (BaseChatMessage m : toBob.loadChatMessage()) {
                if ("明天见".equals(m.getShowContent()) && m.getMsgState() != 0) {
                    return true;
                }
            }
            return false;
        });

        // Signing the peer in again is what should pull the message waiting for it.
        im.login("im20240005", "bob");
        im.await("offline message fetched", () -> {
            // Reads the latest 20 messages (offset 0) of the chat with the sender.
            for (BaseChatMessage m : PMChatBaseManager.getInstace().getMessageList(alice + "@im.pazq.local", 20, 0, true)) {
                if ("明天见".equals(m.getShowContent())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A fetch whose second page fails and whose third ends it reports the messages of the first, not an error. */
    @Test
    public void failedPageBetweenGoodOnesStillReportsTheMessages() throws Exception {
        // Three replies served in call order: the first carries one chat message with isend false
        // and an offmsgrandom token, so fetching goes on; the second is a bare code 500; the third
        // has isend true and no list.
        final String[] pages = {
                new JSONObject().put("code", 200).put("body", "<onlinemessage offmsgrandom=\"r1\" isend=\"false\"><msglist>"
                        + "<message id=\"F1\" type=\"chat\" from=\"xiaoan@im.pazq.local\" to=\"u1@im.pazq.local\">"
                        + "<body xmlns=\"paic:msg:extbody\">早</body>"
                        + "<properties xmlns=\"http://www.jivesoftware.com/xmlns/xmpp/properties\">"
                        + "<property><name>contentType</name><value>0</value></property>"
                        + "<property><name>createCST</name><value>6</value></property></properties></message>"
                        + "</msglist></onlinemessage>").toString(),
                "{\"code\":500}",
                new JSONObject().put("code", 200).put("body", "<onlinemessage isend=\"true\"></onlinemessage>").toString()};
        // Only the two network calls are overridden, so the paging and parsing inside
        // IMDataProcessBase run as they are.
        IMDataProcessBase fetch = new IMDataProcessBase() {
            // Index of the next canned page, advanced on each fetch call; a fourth call would
            // index past the array.
            private int page;

            @Override
            protected HttpResponse fetcheMessageSync(String count, String random) {
                // The third constructor argument carries the page JSON; the empty braces make an
                // anonymous subclass.
                return new HttpActionResponse(0, null, pages[page++]) {};
            }

            @Override
            protected HttpResponse receiptMessage(String random) {
                // The receipt call gets no response; only the report to the handler is checked.
                return null;
            }
        };
        final int[] reported = {0};
        // The main-looper handler records msg.what; 0 means nothing has been reported yet.
        fetch.sendNetworkASync(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reported[0] = msg.what;
            }
        });
        im.await("fetch reported", () -> reported[0] != 0);
        // The first page's message must win over the failed second page.
        assertEquals(IMDataProcessBase.FETCH_MESSAGE_DEL, reported[0]);
    }

    /** A sync page whose version comes back empty is taken, and the sync ends done rather than failed. */
    @Test
    public void syncPageWithEmptyVersionEndsDone() {
        im.login("im20240007", "carol");
        // Keyword sync version, built with 8 and the keyword request class.
        IMSyncVersion version = new IMSyncVersion(IMDataSyncType.keyword, 8, IMKeywordSyncRequest.class);
        // Reads the stored version before the request is built; the return value is not used.
        version.getSyncVersion();
        final List<String> results = new ArrayList<>();
        // The callback keeps only the respond string of each report, so the list's last entry is
        // the final outcome.
        new IMSyncDataRequestBase((type, respond, code, last) -> results.add(respond), version, 1) {
            @Override
            protected void start() {
                // Overriding start() skips the network; one page is fed directly with code 1, a
                // bare 200 body, a true flag and an empty version string.
                handlexDatadStatus(1, "{\"code\":200}", true, "");
            }
        }.startFetchDataSync();
        // Only the final report is checked; earlier entries may be present.
        assertEquals("ok", results.get(results.size() - 1));
    }
}
