package com.wellebex.sdk.common.packet.trade.business.futures;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FuturesBankTransferPacket: futures bank transfer.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FuturesBankTransferPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1011;

    public FuturesBankTransferPacket() {
        super(FUNCTION_ID);
    }

    public FuturesBankTransferPacket(byte[] data) {
        super(data);
    }

    public void setBankPassword(String value) {
        setInfoByParam("bank_password", value);
    }

    public void setFundPassword(String value) {
        setInfoByParam("fund_password", value);
    }

    public void setFundAccount(String value) {
        setInfoByParam("fund_account", value);
    }

    public void setMoneyType(String value) {
        setInfoByParam("money_type", value);
    }

    public void setBankNo(String value) {
        setInfoByParam("bank_no", value);
    }

    public void setOccurBalance(String value) {
        setInfoByParam("occur_balance", value);
    }

    public void setTransferDirection(String value) {
        setInfoByParam("transfer_direction", value);
    }
}
