package com.wellebex.sdk.comm.packet.business.quote.query;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;

/**
 * Stand-in for the broker SDK's StockNameQueryPacket, written from its callers: the reply to a code query (see StockQueryResponse).
 */
public class StockNameQueryPacket extends StockQueryResponse {

    public StockNameQueryPacket(byte[] data) {
        super(data);
    }

    /** Moves to the row of a code (and its code type, when given); false when the reply has no such row. */
    public boolean locate(com.wellebex.sdk.model.CodeInfo codeInfo) {
        for (int i = 0; i < getRowCount(); i++) {
            setIndex(i);
            if (codeInfo.getCode().equals(getStockCode())
                    && (codeInfo.getCodeType() == 0 || codeInfo.getCodeType() == getCodeType())) {
                return true;
            }
        }
        return false;
    }

}
