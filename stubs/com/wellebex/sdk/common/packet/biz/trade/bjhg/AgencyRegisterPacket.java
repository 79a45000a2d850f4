package com.wellebex.sdk.common.packet.biz.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's AgencyRegisterPacket: agency entrust register.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class AgencyRegisterPacket extends TradeQuery {

    public static final int FUNCTION_ID = 255;

    public AgencyRegisterPacket() {
        super(FUNCTION_ID);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setReserveBalance(String value) {
        setInfoByParam("reserve_balance", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }
}
