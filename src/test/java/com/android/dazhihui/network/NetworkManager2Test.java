/*
 * Sends two packets in one NioRequest to the market server that DzhMarketServer.ensureStarted
 * brings up, then checks each answer by its type. The anonymous ContributeListener stores each
 * reply's content in a map keyed by type, and the wait loop ends once both types are present. The
 * bytes are then read back with PacketReader in the order the reply lays them out. Prices come
 * back as integers in hundredths, as the bar checks at the end show.
 */
package com.android.dazhihui.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.dzh.DzhMarketServer;

/** The chart's market connection sends a batch and gets one answer per packet from the market service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzhApplication.class)
public class NetworkManager2Test {

    @Test
    public void quoteAndKLinesComeBackForOneRequest() throws Exception {
        DzhMarketServer.ensureStarted();
        // Keyed by response type, so a second reply of the same type overwrites the first and
        // cannot make the count reach two alone.
        final Map<Integer, byte[]> answers = new HashMap<Integer, byte[]>();
        NioRequest request = new NioRequest();
        PacketWriter quote = new PacketWriter(2939);
        quote.writeString("SH600000");
        request.addRequest(quote);
        PacketWriter kline = new PacketWriter(2944);
        kline.writeString("SH600000");
        kline.writeByte(6);
        kline.writeShort(30);
        kline.writeByte(0);
        request.addRequest(kline);
        // Only handleResponse records anything; a network error or timeout leaves the map short,
        // and the assertion after the wait then fails.
        request.setResponseHandler(new ContributeListener() {
            @Override
            public void handleResponse(RequestPacket r, ResponsePacket response) {
                ResponsePacket2.ResponseData data = ((ResponsePacket2) response).getResponseData();
                answers.put(data.type, data.content);
            }

            @Override
            public void netException(RequestPacket r, Exception ex) {
            }

            @Override
            public void handleTimeout(RequestPacket r) {
            }
        });
        NetworkManager2.getInstance().sendRequest(request);
        // Waits at most 100 rounds of 50 ms, about five seconds, idling the main looper each round
        // so callbacks posted to it run.
        for (int i = 0; i < 100 && answers.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, answers.size());

        PacketReader q = new PacketReader(answers.get(2939));
        assertEquals("SH600000", q.readString());
        assertEquals("浦发银行", q.readString());

        PacketReader k = new PacketReader(answers.get(2944));
        assertEquals("SH600000", k.readString());
        assertEquals(6, k.readByte());
        // After the echoed code and the 6 byte comes one more byte that must be 2, then the bar
        // count, which must match the 30 asked for.
        assertEquals(2, k.readByte());
        int count = k.readShort();
        assertEquals(30, count);
        int[] last = null;
        // Each bar is seven ints; only the last is kept, and in every bar field 2 must be at least
        // field 3.
        for (int i = 0; i < count; i++) {
            last = new int[7];
            for (int c = 0; c < 7; c++) {
                last[c] = k.readInt();
            }
            assertTrue(last[2] >= last[3]);
        }
        // the newest day bar is the quote file's day: open 10.22, high 10.35, low 10.15, last 10.30
        assertEquals(1022, last[1]);
        assertEquals(1035, last[2]);
        assertEquals(1015, last[3]);
        assertEquals(1030, last[4]);
        // Shuts down the shared NetworkManager2 obtained through getInstance.
        NetworkManager2.shutdown();
    }
}
