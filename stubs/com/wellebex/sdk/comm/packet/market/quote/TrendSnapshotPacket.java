package com.wellebex.sdk.comm.packet.market.quote;

/**
 * Stand-in for the broker SDK's TrendSnapshotPacket, written from its callers: minute line.
 * See QuotePacket for the record getters.
 */
public class TrendSnapshotPacket extends QuoteTrendPacket {

    public TrendSnapshotPacket() {
        super();
    }

    public TrendSnapshotPacket(byte[] data) {
        super(data);
    }

}
