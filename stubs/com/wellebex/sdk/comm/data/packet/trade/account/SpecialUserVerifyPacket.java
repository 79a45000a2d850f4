package com.wellebex.sdk.comm.data.packet.trade.account;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's SpecialUserVerifyPacket, written from its callers: reply of the special user check: fund_account, client_id.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class SpecialUserVerifyPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 710003;

    public SpecialUserVerifyPacket() {
        super(FUNCTION_ID);
    }

    public SpecialUserVerifyPacket(byte[] data) {
        super(data);
    }

    public String getFundAccount() {
        return getInfoByParam("fund_account");
    }

    public String getClientId() {
        return getInfoByParam("client_id");
    }
}
