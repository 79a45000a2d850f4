package com.wellebex.api.comm.biz.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginSloReturnPacket: short-sell stock return.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginSloReturnPacket extends TradeQuery {

    public static final int FUNCTION_ID = 708;

    public MarginSloReturnPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginSloReturnPacket(byte[] data) {
        super(data);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setSeatNo(String value) {
        setInfoByParam("seat_no", value);
    }

    public void setContractNo(String value) {
        setInfoByParam("contract_no", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
