package com.wellebex.sdk.comm.packet.biz.trade.query;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;

/**
 * Stand-in for the broker SDK's CodeQueryPacket, written from its callers: the quoted repurchase code query and its reply (see StockQueryResponse).
 */
public class CodeQueryPacket extends StockQueryResponse {

    /** function id of the request: the quoted repurchase product codes (报价回购品种) */
    public static final int FUNCTION_ID = 7700;

    public CodeQueryPacket() {
        super((byte[]) null);
        setFunctionId(FUNCTION_ID);
    }

    public CodeQueryPacket(byte[] data) {
        super(data);
    }

}
