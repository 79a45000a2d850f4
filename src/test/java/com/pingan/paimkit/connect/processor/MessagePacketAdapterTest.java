/*
 * Round-trips chat messages through MessagePacketAdapter: each message is built into a PAPacket,
 * written as XML, parsed back into a PAPacket and turned into a message again. The asserts cover
 * the stanza type chosen for a peer address versus a group address, markup characters in text,
 * location fields, a menu event key and notice text. One test parses a raw stanza shaped like a
 * server push, with a CDATA body and a properties block carrying contentType and createCST. The
 * kit is set up before each test with the STG2 config.
 */
package com.pingan.paimkit.connect.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.core.im.ConfigEnum;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.paimkit.PAIMKitInfo;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLocation;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMenuEvent;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagePacketAdapterTest {
    /**
     * JUnit builds a new instance for each test, so each test gets this field afresh from the
     * factory.
     */
    private final MessagePacketAdapter adapter = MessagePacketAdapter.Create.getAdapter();

    @Before
    public void kit() {
        PAIMKitInfo.initPAIMKit(RuntimeEnvironment.getApplication(), ConfigEnum.STG2);
    }

    /**
     * Full trip, in order: buildPacket, toXML, parserXmlToPAPacket, parseMessage; only what
     * survives serialisation comes back.
     */
    private BaseChatMessage throughTheWire(BaseChatMessage m) throws Exception {
        return adapter.parseMessage(PAPacketParserUtils.parserXmlToPAPacket(adapter.buildPacket(m).toXML()));
    }

    /** A text (with markup characters and an emoji token) sent to a friend is read back as the same text, parties and time. */
    @Test
    public void chatTextSurvivesTheWire() throws Exception {
        ChatMessageText m = new ChatMessageText();
        m.setMsgPacketId("p1");
        m.setMsgFrom("u1@im.pazq.local");
        m.setMsgTo("xiaoan@im.pazq.local");
        m.setMsgCreateCST(1700000000123L);
        // The '<' and '&' must be escaped in the XML and restored on parsing; the bracketed token
        // must pass unchanged.
        m.setMsgContent("1<2 & [微笑]");
        // An address on the plain chat domain yields type chat.
        PAPacket p = adapter.buildPacket(m);
        assertEquals("chat", p.getAttribute("type"));
        BaseChatMessage back = throughTheWire(m);
        assertTrue(back instanceof ChatMessageText);
        assertEquals("1<2 & [微笑]", back.getShowContent());
        assertEquals("xiaoan@im.pazq.local", back.getMsgTo());
        // The millisecond creation time must come back exactly.
        assertEquals(1700000000123L, back.getMsgCreateCST());
    }

    /** A message to a group goes out as groupchat and names the sending member, which the receiver reads back. */
    @Test
    public void groupMessageCarriesItsMember() throws Exception {
        ChatMessageText m = new ChatMessageText();
        m.setMsgPacketId("p2");
        m.setMsgFrom("u1@im.pazq.local");
        // An address on the conference domain makes this a group message.
        m.setMsgTo("G1@conference.im.pazq.local");
        m.setMsgCreateCST(1L);
        m.setMsgContent("hi");
        assertEquals("groupchat", adapter.buildPacket(m).getAttribute("type"));
        // The receiver reads the sender's from address as the member id.
        assertEquals("u1@im.pazq.local", throughTheWire(m).getMsgMemberId());
    }

    /** A location keeps its coordinates and address; a stanza as the server pushes it is parsed by content type. */
    @Test
    public void locationAndServerStanzas() throws Exception {
        ChatMessageLocation loc = new ChatMessageLocation();
        loc.setMsgPacketId("p3");
        loc.setMsgFrom("u1@im.pazq.local");
        loc.setMsgTo("xiaoan@im.pazq.local");
        loc.setMsgCreateCST(2L);
        // Coordinates are doubles, compared within 1e-4 after the trip.
        loc.setmLatitude(22.54);
        loc.setmLongitude(114.06);
        loc.setmAdressInfo("深圳市福田区");
        ChatMessageLocation back = (ChatMessageLocation) throughTheWire(loc);
        assertEquals(22.54, back.getmLatitude(), 1e-4);
        assertEquals(114.06, back.getmLongitude(), 1e-4);
        assertEquals("深圳市福田区", back.getmAdressInfo());

        // The CDATA body holds '<' and '>' unescaped; the contentType property picks the message
        // class and createCST 5 becomes the creation time.
        String pushed = "<message id=\"S9\" type=\"chat\" from=\"xiaoan@im.pazq.local\" to=\"u1@im.pazq.local\">"
                + "<body xmlns=\"paic:msg:extbody\"><![CDATA[收到：<你好>]]></body>"
                + "<properties xmlns=\"http://www.jivesoftware.com/xmlns/xmpp/properties\">"
                + "<property><name>contentType</name><value>0</value></property>"
                + "<property><name>createCST</name><value>5</value></property></properties></message>";
        BaseChatMessage in = adapter.parseMessage(PAPacketParserUtils.parserXmlToPAPacket(pushed));
        assertEquals("收到：<你好>", in.getShowContent());
        assertEquals("xiaoan@im.pazq.local", in.getMsgFrom());
        assertEquals(5L, in.getMsgCreateCST());
    }

    /** A public account's menu event and a notice are read back as what was sent. */
    @Test
    public void menuEventAndNoticeSurviveTheWire() throws Exception {
        // The menu event is built from its key alone, and the key comes back as the content.
        ChatMessageMenuEvent menu = new ChatMessageMenuEvent("KEY_QUOTE");
        menu.setMsgPacketId("p4");
        menu.setMsgFrom("u1@im.pazq.local");
        menu.setMsgTo("xiaoan@im.pazq.local");
        menu.setMsgCreateCST(3L);
        assertEquals("KEY_QUOTE", ((ChatMessageMenuEvent) throughTheWire(menu)).getMsgContent());

        // The notice is built from its text, which comes back as the shown content.
        ChatMessageNotice notice = new ChatMessageNotice("已加入群聊");
        notice.setMsgPacketId("p5");
        notice.setMsgFrom("u1@im.pazq.local");
        notice.setMsgTo("xiaoan@im.pazq.local");
        notice.setMsgCreateCST(4L);
        assertEquals("已加入群聊", throughTheWire(notice).getShowContent());
    }
}
