package com.wellebex.sdk.common.model.packet.trade.hk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CodeInConfirmPacket: HK connect sellable amount query (odd_flag "1" asks for the odd lot).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CodeInConfirmPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7762;

    public CodeInConfirmPacket() {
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

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }
}
