package com.wellebex.sdk.net.protocol.packet.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;

/**
 * Stand-in for the broker SDK's AutoDataPacket, written from its callers: real-time data pushed for the codes registered for auto push.
 * See QuotePacket for the record getters.
 */
public class AutoDataPacket extends QuoteRealTimePacket {

    public static final int FUNCTION_ID = 101;

    public AutoDataPacket() {
        super();
        setFunctionId(FUNCTION_ID);
    }

    public AutoDataPacket(byte[] data) {
        super(data);
    }

}
