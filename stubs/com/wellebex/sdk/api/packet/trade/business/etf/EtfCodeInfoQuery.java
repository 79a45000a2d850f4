package com.wellebex.sdk.api.packet.trade.business.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EtfCodeInfoQuery: ETF code info query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class EtfCodeInfoQuery extends TradeQuery {

    public static final int FUNCTION_ID = 6304;

    public EtfCodeInfoQuery() {
        super(FUNCTION_ID);
    }

    public EtfCodeInfoQuery(byte[] data) {
        super(data);
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getStockName() {
        return getInfoByParam("stock_name");
    }

    public String getCode() {
        return getInfoByParam("code");
    }

    public String getUpperLimit() {
        return getInfoByParam("high_amount");
    }

    public String getLowerLimit() {
        return getInfoByParam("low_amount");
    }
}
