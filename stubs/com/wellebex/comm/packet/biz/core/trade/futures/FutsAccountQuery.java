package com.wellebex.comm.packet.biz.core.trade.futures;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FutsAccountQuery: futures account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FutsAccountQuery extends TradeQuery {

    public static final int FUNCTION_ID = 1500;

    public FutsAccountQuery(byte[] data) {
        super(data);
    }

    protected FutsAccountQuery(int functionId) {
        super(functionId);
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getStockAccount() {
        return getInfoByParam("stock_account");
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
