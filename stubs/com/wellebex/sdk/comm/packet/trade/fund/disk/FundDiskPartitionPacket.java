package com.wellebex.sdk.comm.packet.trade.fund.disk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundDiskPartitionPacket: listed fund split.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundDiskPartitionPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7604;

    public FundDiskPartitionPacket() {
        super(FUNCTION_ID);
    }

    public FundDiskPartitionPacket(byte[] data) {
        super(data);
    }

    public void setFundCode(String value) {
        setInfoByParam("fund_code", value);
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

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
