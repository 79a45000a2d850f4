package com.wellebex.sdk.comm.packet.trade.fund.disk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundDiskCanPartitionAmountPacket: listed fund split/merge amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundDiskCanPartitionAmountPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7610;

    public FundDiskCanPartitionAmountPacket() {
        super(FUNCTION_ID);
    }

    public FundDiskCanPartitionAmountPacket(byte[] data) {
        super(data);
    }

    public void setFundCode(String value) {
        setInfoByParam("fund_code", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public String getSplitAmount() {
        return getInfoByParam("split_amount");
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
