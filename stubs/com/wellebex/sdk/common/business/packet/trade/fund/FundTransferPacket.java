package com.wellebex.sdk.common.business.packet.trade.fund;

import com.wellebex.sdk.common.packet.trade.business.bank.BankTransferBase;

/**
 * Stand-in for the broker SDK's FundTransferPacket: bank-securities transfer.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundTransferPacket extends BankTransferBase {

    public static final int FUNCTION_ID = 500;

    public FundTransferPacket() {
        super(FUNCTION_ID);
    }

    public FundTransferPacket(byte[] data) {
        super(data);
    }

    public void setBankAccount(String value) {
        setInfoByParam("bank_account", value);
    }
}
