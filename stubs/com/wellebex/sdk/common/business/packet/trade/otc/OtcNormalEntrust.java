package com.wellebex.sdk.common.business.packet.trade.otc;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OtcNormalEntrust: OTC entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OtcNormalEntrust extends TradeQuery {

    public static final int FUNCTION_ID = 13003;

    public OtcNormalEntrust() {
        super(FUNCTION_ID);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }
}
