package com.wellebex.sdk.common.packet.trade.business.futures;

import com.wellebex.sdk.common.packet.trade.business.bank.BankTransferBase;

/**
 * Stand-in for the broker SDK's FuturesBankTransferPacket: futures bank transfer.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FuturesBankTransferPacket extends BankTransferBase {

    public static final int FUNCTION_ID = 1011;

    public FuturesBankTransferPacket() {
        super(FUNCTION_ID);
    }

    public FuturesBankTransferPacket(byte[] data) {
        super(data);
    }
}
