package com.wellebex.sdk.protocol.packet.biz.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EtfInternalCancellationPacket: money ETF entrust cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class EtfInternalCancellationPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28529;

    public EtfInternalCancellationPacket() {
        super(FUNCTION_ID);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }
}
