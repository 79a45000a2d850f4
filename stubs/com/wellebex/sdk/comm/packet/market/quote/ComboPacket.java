package com.wellebex.sdk.comm.packet.market.quote;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.Base64;

/**
 * Stand-in for the broker SDK's combo packet, written from its callers: several quote requests sent
 * as one (function 36862); the reply holds one reply per request, each in wire form
 * ({@link #getPacketData(int)}), to be rebuilt with PacketFactory / QuotePacketFactory.
 */
public class ComboPacket extends QuotePacket {

    public static final int FUNCTION_ID = 36862;

    public ComboPacket() {
        super(FUNCTION_ID);
    }

    public ComboPacket(byte[] data) {
        super(data);
    }

    /** Adds one request. */
    public void addPacket(TablePacket packet) {
        if (packet == null) {
            return;
        }
        mBizDataset.appendRow();
        setInfoByParam("packet", Base64.getEncoder().encodeToString(packet.toByteArray()));
    }

    /** Number of requests (or of replies, in a reply). */
    public int getPacketCount() {
        return getRowCount();
    }

    /** Request or reply i in wire form, or null. */
    public byte[] getPacketData(int index) {
        if (index < 0 || index >= getRowCount()) {
            return null;
        }
        String b64 = mBizDataset.getValue(index, "packet");
        return b64 == null ? null : Base64.getDecoder().decode(b64);
    }
}
