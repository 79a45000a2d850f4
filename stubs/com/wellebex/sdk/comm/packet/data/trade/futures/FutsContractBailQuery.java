package com.wellebex.sdk.comm.packet.data.trade.futures;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FutsContractBailQuery: futures contract bail query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FutsContractBailQuery extends TradeQuery {

    public static final int FUNCTION_ID = 1510;

    public FutsContractBailQuery(byte[] data) {
        super(data);
    }

    public String getPriceStep() {
        return getInfoByParam("price_step");
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }
}
