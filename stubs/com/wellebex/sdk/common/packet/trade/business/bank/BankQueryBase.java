package com.wellebex.sdk.common.packet.trade.business.bank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in: the reply fields shared by the SDK's bank account query packets (TransferBankQuery, CommBankQueryPacket,
 * BankQueryPacket, MultiBankQuery, MultiBankAccountQuery, TransferBankAccountQuery, FuturesBankAccountQueryPacket,
 * MarginBankAccountQueryPacket, MixAccountFundQuery, MixedAccountFundQuery). Named fields over the table packet (see TablePacket for the API).
 */
public abstract class BankQueryBase extends TradeQuery {

    protected BankQueryBase(int functionId) {
        super(functionId);
    }

    protected BankQueryBase(byte[] data) {
        super(data);
    }

    public String getBankName() {
        return getInfoByParam("bank_name");
    }

    public String getMoneyType() {
        return getInfoByParam("money_type");
    }

    public String getBankNo() {
        return getInfoByParam("bank_no");
    }

    public String getBankAccount() {
        return getInfoByParam("bank_account");
    }

    public String getFundAccount() {
        return getInfoByParam("fund_account");
    }
}
