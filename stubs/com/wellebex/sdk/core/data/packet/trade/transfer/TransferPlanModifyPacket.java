package com.wellebex.sdk.core.data.packet.trade.transfer;

/**
 * Stand-in for the broker SDK's TransferPlanModifyPacket: agency transfer plan modify.
 * Written from its callers: the fields of TransferPlanPacket (see TablePacket for the API).
 */
public class TransferPlanModifyPacket extends TransferPlanPacket {

    public static final int FUNCTION_ID = 9874;

    public TransferPlanModifyPacket() {
        super(FUNCTION_ID);
    }
}
