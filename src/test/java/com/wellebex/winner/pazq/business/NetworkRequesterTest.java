/*
 * Drives NetworkRequester.request and CommentBusiness against HttpStandIn, which is started once
 * for the whole class, and checks what reaches a DataRefreshListener. Each test passes a Result to
 * the call and then blocks in await until a callback has filled it. The comment test chains two
 * calls: the id returned by submitComment must come back first from requestComments. The error
 * test sets handleErrors, so onReceiveError returns true, and then expects that onDataRefresh
 * never ran.
 */
package com.wellebex.winner.pazq.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.CommentResponseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgReportResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.bean.response.SaveCommentResponseBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;

/**
 * The app's HTTP request layer (NetworkRequester, CommentBusiness) against the stand-in server:
 * a read, a store then read, and an error reply reaching the listener as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequesterTest {

    /** Records the callbacks of one request. */
    static class Result implements DataRefreshListener {
        /**
         * Only the callback that actually ran sets these. If no success came, data stays null, and
         * a test fails on a null dereference right after its cast.
         */
        Object data;
        PABaseBean error;
        boolean refreshed;
        boolean errored;
        /**
         * This is the value onReceiveError returns, and it also decides whether await stops on an
         * error. With false, an error alone does not end the wait, so the loop runs until data
         * arrives or the limit is reached.
         */
        boolean handleErrors;

        @Override
        public void onDataRefresh(int requestId, Object data) {
            this.data = data;
            refreshed = true;
        }

        @Override
        public boolean onReceiveError(int requestId, PABaseBean errorBean) {
            error = errorBean;
            errored = true;
            return handleErrors;
        }

        /** Runs the main looper until a callback came (the reply arrives on a network thread). */
        Result await() throws InterruptedException {
            // Runs at most 200 rounds of idling plus a 20 ms sleep, about 4 seconds, and then
            // returns whatever arrived without failing. It stops early on data, or on an error
            // only when handleErrors is true.
            for (int i = 0; i < 200 && !refreshed && !(errored && handleErrors); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    @BeforeClass
    public static void startServer() {
        HttpStandIn.ensureStarted();
    }

    @Test
    public void readsTheNoticesOfAStock() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("securityCode", "600000.SH");
        params.put("funcNo", "10011");
        Result r = new Result();
        NetworkRequester.request(r, params);
        // The reply to funcNo 10011 is cast to MsgReportResponseBean, so a reply of another type
        // would surface here as a ClassCastException.
        MsgReportResponseBean bean = (MsgReportResponseBean) r.await().data;
        assertEquals(1, bean.status);
        assertEquals(1, bean.results.reportList.size());
        assertEquals("AN20240101001", bean.results.reportList.get(0).INFOCODE);
    }

    @Test
    public void aStoredCommentIsReadBack() throws Exception {
        Map<String, String> comment = new HashMap<>();
        comment.put("stockCode", "601318");
        comment.put("codeType", "4353");
        comment.put("commContent", "估值合理，继续关注");
        Result saved = new Result();
        CommentBusiness.submitComment(saved, comment);
        // await must finish before the id is read, so the query below only starts after the store
        // completed and the new comment can be listed.
        String id = ((SaveCommentResponseBean) saved.await().data).results.commentId;
        assertNotNull(id);

        Map<String, String> query = new HashMap<>();
        query.put("stockCode", "601318");
        query.put("pageNumber", "1");
        query.put("pageSize", "10");
        Result read = new Result();
        CommentBusiness.requestComments(read, query);
        CommentResponseBean list = (CommentResponseBean) read.await().data;
        // Expects the newly stored comment at index 0 of page 1, so the listing must put it first.
        assertEquals(id, list.result.stockList.get(0).id);
        assertEquals("估值合理，继续关注", list.result.stockList.get(0).description);
    }

    @Test
    public void anErrorReplyReachesTheListenerAsAnError() throws Exception {
        Map<String, String> empty = new HashMap<>();
        empty.put("stockCode", "601318");
        // A content of a single space is what the server refuses, giving status 0 and the message
        // asserted below.
        empty.put("commContent", " ");
        Result r = new Result();
        r.handleErrors = true;
        CommentBusiness.submitComment(r, empty);
        r.await();
        assertTrue(r.errored);
        assertEquals(0, ((PAResponseBaseBean) r.error).status);
        assertEquals("评论内容不能为空", ((PAResponseBaseBean) r.error).errmsg);
        assertTrue("a handled error is not delivered again as data", !r.refreshed);
    }
}
