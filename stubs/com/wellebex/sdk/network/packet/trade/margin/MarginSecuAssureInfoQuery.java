package com.wellebex.sdk.network.packet.trade.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginSecuAssureInfoQuery: assure security info query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginSecuAssureInfoQuery extends TradeQuery {

    public static final int FUNCTION_ID = 714;

    public MarginSecuAssureInfoQuery() {
        super(112, FUNCTION_ID);
    }

    public MarginSecuAssureInfoQuery(byte[] data) {
        super(data);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public String getStockName() {
        return getInfoByParam("stock_name");
    }

    public String getAssureRatio() {
        return getInfoByParam("assure_ratio");
    }

    public String getAssureRatioStd() {
        return getInfoByParam("assure_ratio_std");
    }

    public String getAssureStatus() {
        return getInfoByParam("assure_status");
    }
}
