package com.wellebex.sdk.comm.packet.biz.trade.stock;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's DelistSubscribePacket: delisting risk agreement sign.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class DelistSubscribePacket extends TradeQuery {

    public static final int FUNCTION_ID = 262;

    public DelistSubscribePacket() {
        super(FUNCTION_ID);
    }

    public DelistSubscribePacket(byte[] data) {
        super(data);
    }

    public String getResultCode() {
        return getInfoByParam("sign_status");
    }

    public void setSignAccounts(String value) {
        setInfoByParam("account_info", value);
    }

    public String getResultInfo() {
        return getInfoByParam("sign_info");
    }
}
