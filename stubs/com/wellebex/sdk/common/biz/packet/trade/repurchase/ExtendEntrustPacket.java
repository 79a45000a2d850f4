package com.wellebex.sdk.common.biz.packet.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ExtendEntrustPacket: stock pledge repurchase extension trial (the new buy-back date's rate and balance).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ExtendEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7792;

    public ExtendEntrustPacket() {
        super(FUNCTION_ID);
    }

    public ExtendEntrustPacket(byte[] data) {
        super(data);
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

    public String getRate() {
        return getInfoByParam("year_rate");
    }

    public String getBalance() {
        return getInfoByParam("extend_balance");
    }
}
