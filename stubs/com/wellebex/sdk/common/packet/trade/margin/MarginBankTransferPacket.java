package com.wellebex.sdk.common.packet.trade.margin;

import com.wellebex.sdk.common.packet.trade.business.bank.BankTransferBase;

/**
 * Stand-in for the broker SDK's MarginBankTransferPacket: credit account bank transfer.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginBankTransferPacket extends BankTransferBase {

    public static final int FUNCTION_ID = 500;

    public MarginBankTransferPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginBankTransferPacket(byte[] data) {
        super(data);
    }
}
