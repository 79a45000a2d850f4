package com.wellebex.api.comm.biz.packet.margin;

import com.wellebex.comm.packet.biz.core.margin.MarginStockAccountQuery;

/**
 * Stand-in for the broker SDK's MarginStockAccountPacket: credit stock account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginStockAccountPacket extends MarginStockAccountQuery {

    public static final int FUNCTION_ID = 407;

    public MarginStockAccountPacket(byte[] data) {
        super(data);
    }
}
