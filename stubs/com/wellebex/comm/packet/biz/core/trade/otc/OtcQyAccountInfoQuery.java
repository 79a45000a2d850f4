package com.wellebex.comm.packet.biz.core.trade.otc;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OtcQyAccountInfoQuery: OTC equity account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OtcQyAccountInfoQuery extends TradeQuery {

    public static final int FUNCTION_ID = 13007;

    public OtcQyAccountInfoQuery() {
        super(FUNCTION_ID);
    }

    public OtcQyAccountInfoQuery(byte[] data) {
        super(data);
    }

    public String getStockAccount() {
        return getInfoByParam("stock_account");
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getHolderStatus() {
        return getInfoByParam("holder_status");
    }

    public String getSeatNo() {
        return getInfoByParam("seat_no");
    }

    public String getMainFlag() {
        return getInfoByParam("main_flag");
    }
}
