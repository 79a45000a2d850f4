package com.wellebex.sdk.common.business.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RefinanceLoanEntrust: refinance loan entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RefinanceLoanEntrust extends TradeQuery {

    public static final int FUNCTION_ID = 9051;

    public RefinanceLoanEntrust() {
        super(112, FUNCTION_ID);
    }

    public RefinanceLoanEntrust(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setRate(String value) {
        setInfoByParam("compact_rate", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }

    public void setTerm(String value) {
        setInfoByParam("compact_term", value);
    }
}
