package com.wellebex.sdk.comm.model.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundDiskMergePacket: listed fund merge.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundDiskMergePacket extends TradeQuery {

    public static final int FUNCTION_ID = 7603;

    public FundDiskMergePacket() {
        super(FUNCTION_ID);
    }

    public FundDiskMergePacket(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setFundCode(String value) {
        setInfoByParam("fund_code", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }
}
