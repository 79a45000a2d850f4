package com.wellebex.sdk.comm.packet.model.trade.hk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HkEntrustWithdrawalsPacket: HK connect entrust withdraw.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HkEntrustWithdrawalsPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7765;

    public HkEntrustWithdrawalsPacket() {
        super(FUNCTION_ID);
    }

    public HkEntrustWithdrawalsPacket(byte[] data) {
        super(data);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }
}
