package com.wellebex.sdk.common.biz.packet.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ReturnCheckPacket: stock pledge repurchase early buy-back trial (principal, interest and compensation of an amount returned).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ReturnCheckPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28541;

    public ReturnCheckPacket() {
        super(FUNCTION_ID);
    }

    public ReturnCheckPacket(byte[] data) {
        super(data);
    }

    public void setReturnBalance(String value) {
        setInfoByParam("return_balance", value);
    }

    public String getPrincipal() {
        return getInfoByParam("principal");
    }

    public String getRate() {
        return getInfoByParam("interest");
    }

    public String getCompensation() {
        return getInfoByParam("compensation");
    }
}
