package com.wellebex.comm.packet.biz.core.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginCrossSysSeatInfoPacket: credit account holder/seat query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginCrossSysSeatInfoPacket extends TradeQuery {

    public static final int FUNCTION_ID = 407;

    public MarginCrossSysSeatInfoPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginCrossSysSeatInfoPacket(byte[] data) {
        super(data);
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getStockAccount() {
        return getInfoByParam("stock_account");
    }

    public String getSeatNo() {
        return getInfoByParam("seat_no");
    }
}
