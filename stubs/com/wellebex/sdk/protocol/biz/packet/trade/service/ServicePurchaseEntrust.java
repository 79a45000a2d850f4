package com.wellebex.sdk.protocol.biz.packet.trade.service;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ServicePurchaseEntrust: service product purchase.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ServicePurchaseEntrust extends TradeQuery {

    public static final int FUNCTION_ID = 10010;

    public ServicePurchaseEntrust(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
