package com.wellebex.sdk.comm.packet.model.trade.hk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HkEntrustWithdrawQueryPacket: HK connect withdrawable entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HkEntrustWithdrawQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7764;

    public HkEntrustWithdrawQueryPacket() {
        super(FUNCTION_ID);
    }

    public void setQueryFlag(String value) {
        setInfoByParam("query_flag", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }
}
