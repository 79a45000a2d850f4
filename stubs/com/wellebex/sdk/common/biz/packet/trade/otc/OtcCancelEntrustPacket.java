package com.wellebex.sdk.common.biz.packet.trade.otc;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OtcCancelEntrustPacket: OTC entrust cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OtcCancelEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 13004;

    public OtcCancelEntrustPacket() {
        super(FUNCTION_ID);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }
}
