package com.wellebex.sdk.comm.packet.data.trade.futures;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FutsEntrustConfirmPacket: futures entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FutsEntrustConfirmPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1004;

    public FutsEntrustConfirmPacket() {
        super(FUNCTION_ID);
    }

    public FutsEntrustConfirmPacket(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setContractCode(String value) {
        setInfoByParam("contract_code", value);
    }

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public void setFuturesDirection(String value) {
        setInfoByParam("futures_direction", value);
    }

    public void setHedgeType(String value) {
        setInfoByParam("hedge_type", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setFuturesAccount(String value) {
        setInfoByParam("futures_account", value);
    }
}
