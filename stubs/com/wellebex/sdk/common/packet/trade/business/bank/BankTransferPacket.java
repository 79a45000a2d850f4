package com.wellebex.sdk.common.packet.trade.business.bank;

/**
 * Stand-in for the broker SDK's BankTransferPacket: bank-securities transfer.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BankTransferPacket extends BankTransferBase {

    public static final int FUNCTION_ID = 1011;

    public BankTransferPacket() {
        super(FUNCTION_ID);
    }

    public BankTransferPacket(byte[] data) {
        super(data);
    }
}
