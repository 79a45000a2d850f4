package com.wellebex.sdk.common.model.packet.trade.hk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's AboutCanBuyPacket: HK connect buyable amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class AboutCanBuyPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7763;

    public AboutCanBuyPacket() {
        super(FUNCTION_ID);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setPrice(String value) {
        setEntrustPrice(value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }
}
