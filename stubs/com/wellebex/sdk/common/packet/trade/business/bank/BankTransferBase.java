package com.wellebex.sdk.common.packet.trade.business.bank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in: the request fields shared by the SDK's bank transfer packets (BankTransferPacket, FuturesBankTransferPacket,
 * MarginBankTransferPacket, FundTransferPacket). Named fields over the table packet (see TablePacket for the API).
 */
public abstract class BankTransferBase extends TradeQuery {

    protected BankTransferBase(int functionId) {
        super(functionId);
    }

    protected BankTransferBase(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    protected BankTransferBase(byte[] data) {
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
