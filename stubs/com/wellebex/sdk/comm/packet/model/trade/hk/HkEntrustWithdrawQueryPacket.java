package com.wellebex.sdk.comm.packet.model.trade.hk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HkEntrustWithdrawQueryPacket: HK connect withdrawable entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HkEntrustWithdrawQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7768;

    public HkEntrustWithdrawQueryPacket() {
        super(FUNCTION_ID);
    }

    /** "1": only the orders that can still be cancelled (the server reads it as action_in) */
    public void setQueryFlag(String value) {
        setInfoByParam("action_in", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }
}
