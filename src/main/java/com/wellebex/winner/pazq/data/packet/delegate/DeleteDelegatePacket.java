/*
 * Wraps the answer bytes of function 10201 and reads serial_no from them, the serial number of the
 * deleted preset order.
 */
package com.wellebex.winner.pazq.data.packet.delegate;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * 删除预设委托的应答（10201）：带回被删除的流水号。
 */
public class DeleteDelegatePacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 10201;

    public DeleteDelegatePacket(byte[] data) {
        super(data);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }
}
