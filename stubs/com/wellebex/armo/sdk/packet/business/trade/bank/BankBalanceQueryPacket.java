package com.wellebex.armo.sdk.packet.business.trade.bank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BankBalanceQueryPacket: bank balance query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BankBalanceQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 502;

    public BankBalanceQueryPacket(byte[] data) {
        super(data);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }
}
