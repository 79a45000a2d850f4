/*
 * These tests send quote packets through RequestSender and check the decoded replies. Before each
 * test, setUp starts the trade server and then initialises RequestSender with the Robolectric
 * application. Each test builds a request packet and passes it to RequestSender.send together with
 * the Replies handler. send returns a request id, and await runs the main looper until the reply
 * event with that id arrives. The reply body is then parsed back into packet classes, and its
 * prices, name and error fields are checked.
 */
package com.wellebex.winner.pazq.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.model.CodeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Quote requests through the app's request layer against the quote stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    /**
     * Replies collects every event delivered to its handler; await takes out only the event for
     * the given id.
     */
    private final Replies replies = new Replies();
    private final Handler handler = replies.handler;

    @Before
    public void setUp() {
        standin.trade.TradeServer.ensureStarted();
        // init receives the Robolectric application before any send in the test.
        RequestSender.init(RuntimeEnvironment.getApplication());
    }

    private NetworkEvent await(int requestId) throws InterruptedException {
        return replies.await(requestId);
    }

    @Test
    public void realTimeQuoteOfAKnownCode() throws Exception {
        CodeInfo code = new CodeInfo("600036", 0x1101);
        QuoteRealTimePacket request = new QuoteRealTimePacket();
        request.setCodeInfo(code);

        // send returns the request id, and the reply event carrying that id is awaited.
        NetworkEvent ev = await(RequestSender.send(request, handler));

        assertEquals(0, ev.getReturnCode());
        // The raw body is parsed back into the same packet class as the request.
        QuoteRealTimePacket reply = new QuoteRealTimePacket(ev.getMessageBody());
        assertTrue(reply.matchesCode(code));
        // Float prices are compared within a tolerance of 0.001.
        assertEquals(35.88f, reply.getNewPrice(), 0.001f);
        assertEquals(35.60f, reply.getPrevClosePrice(), 0.001f);
        assertEquals("招商银行", reply.getStockName());
        // the five bid levels sit under the last price
        assertTrue(reply.getBuyPrice1() < reply.getNewPrice());
    }

    @Test
    public void quoteOfAnUnknownCodeIsRefused() throws Exception {
        QuoteRealTimePacket request = new QuoteRealTimePacket();
        request.setCodeInfo(new CodeInfo("999999", 0x1101));

        NetworkEvent ev = await(RequestSender.send(request, handler));

        assertNotEquals(0, ev.getReturnCode());
        // An unknown code comes back with a non-zero return code and error number "-3".
        assertEquals("-3", ev.getErrorNo());
    }

    @Test
    public void comboRepliesComeBackAsTheRequestedPacketKinds() throws Exception {
        CodeInfo code = new CodeInfo("000858", 0x1201);
        QuoteFieldsPacket fields = new QuoteFieldsPacket();
        fields.setCodeInfo(code);
        QuoteRealTimePacket realtime = new QuoteRealTimePacket();
        realtime.setCodeInfo(code);
        ComboPacket combo = new ComboPacket();
        // The combo carries the fields packet first and the real-time packet second.
        combo.addPacket(fields);
        combo.addPacket(realtime);

        NetworkEvent ev = await(RequestSender.send(combo, handler));

        ComboPacket reply = new ComboPacket(ev.getMessageBody());
        // The reply keeps both packets in the order they were requested.
        assertEquals(2, reply.getPacketCount());
        // QuotePacketFactory chooses each packet's class from its data, which is what the
        // instanceof checks test.
        QuotePacket first = QuotePacketFactory.createPacket(reply.getPacketData(0));
        QuotePacket second = QuotePacketFactory.createPacket(reply.getPacketData(1));
        assertTrue(first instanceof QuoteFieldsPacket);
        assertTrue(second instanceof QuoteRealTimePacket);
        assertEquals(156.53f, ((QuoteFieldsPacket) first).getUpLimitPrice(), 0.001f);
    }
}
