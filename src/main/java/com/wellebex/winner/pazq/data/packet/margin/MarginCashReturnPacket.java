/*
 * Serves as both request and answer for direct repayment in the margin subsystem. The no-argument
 * constructor builds an outgoing packet for function 707, and the byte constructor parses a reply
 * whose data object and serial number can then be read.
 */
package com.wellebex.winner.pazq.data.packet.margin;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 直接还款（融资融券子系统，功能号707）的应答
 */
public class MarginCashReturnPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 707;

    public MarginCashReturnPacket() {
        super(TradeRequestSender.SUB_SYSTEM_MARGIN, FUNCTION_ID);
    }

    public MarginCashReturnPacket(byte[] data) {
        super(data);
    }

    /** 应答的数据，请求包或未解出时为null */
    public Object getResponseData() {
        return getAnsDataObj();
    }

    /** 本次还款的流水号 */
    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }
}
