/*
 * Maps each setter or getter onto one named parameter of a TradeQuery packet for function 707,
 * built empty or from received bytes.
 */
package com.wellebex.sdk.common.business.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginFinReturnPacket: credit cash repayment.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginFinReturnPacket extends TradeQuery {

    public static final int FUNCTION_ID = 707;

    public MarginFinReturnPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginFinReturnPacket(byte[] data) {
        super(data);
    }

    public void setReturnType(String value) {
        setInfoByParam("return_type", value);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setReturnBalance(String value) {
        setInfoByParam("return_balance", value);
    }

    public void setReturnFlag(String value) {
        setInfoByParam("return_flag", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setContractNo(String value) {
        setInfoByParam("contract_no", value);
    }
}
