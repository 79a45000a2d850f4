package com.wellebex.sdk.common.biz.packet.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ExtendChangePacket: stock pledge repurchase extension (moves a contract's buy-back date).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ExtendChangePacket extends TradeQuery {

    public static final int FUNCTION_ID = 7791;

    public ExtendChangePacket() {
        super(FUNCTION_ID);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setContractId(String value) {
        setInfoByParam("contract_id", value);
    }

    public void setDateBack(String value) {
        setInfoByParam("date_back", value);
    }
}
