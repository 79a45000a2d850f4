package com.wellebex.sdk.comm.packet.biz.macs;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MacsMoneyExchangeQuery, written from its callers: exchange rate reply (rate).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class MacsMoneyExchangeQuery extends BizPacket {

    public static final int FUNCTION_ID = 219;

    public MacsMoneyExchangeQuery() {
        super(203, FUNCTION_ID);
    }

    public MacsMoneyExchangeQuery(byte[] data) {
        super(data);
    }

    public String getRate() {
        return getInfoByParam("rate");
    }
}
