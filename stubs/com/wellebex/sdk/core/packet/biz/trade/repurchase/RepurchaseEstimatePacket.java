package com.wellebex.sdk.core.packet.biz.trade.repurchase;

/**
 * Stand-in for the broker SDK's RepurchaseEstimatePacket: stock pledge repurchase estimate.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RepurchaseEstimatePacket extends RepurchaseBase {

    public static final int FUNCTION_ID = 7790;

    public RepurchaseEstimatePacket() {
        super(FUNCTION_ID);
    }

    public RepurchaseEstimatePacket(byte[] data) {
        super(data);
    }

    public String getExecutedAmount() {
        return getInfoByParam("executed_amount");
    }

    public String getReturnedAmount() {
        return getInfoByParam("returned_amount");
    }
}
