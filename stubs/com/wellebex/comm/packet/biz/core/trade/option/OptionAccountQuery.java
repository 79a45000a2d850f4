package com.wellebex.comm.packet.biz.core.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionAccountQuery: option account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionAccountQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9101;

    public OptionAccountQuery() {
        super(FUNCTION_ID);
    }

    public OptionAccountQuery(byte[] data) {
        super(data);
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
