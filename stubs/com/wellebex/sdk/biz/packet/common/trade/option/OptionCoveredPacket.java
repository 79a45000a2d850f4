package com.wellebex.sdk.biz.packet.common.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionCoveredPacket: option covered lock/unlock amount.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionCoveredPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9130;

    public OptionCoveredPacket() {
        super(FUNCTION_ID);
    }

    public OptionCoveredPacket(byte[] data) {
        super(data);
    }

    public void setFundAccountComm(String value) {
        setInfoByParam("fund_account_comm", value);
    }

    public void setFundAccountOpt(String value) {
        setInfoByParam("fund_account_opt", value);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }

    public String getAvailableAmount() {
        return getInfoByParam("available_amount");
    }
}
