package com.wellebex.comm.packet.biz.core.trade.stock;

import com.wellebex.armo.sdk.packet.business.trade.stock.StockAccountQuery;

/**
 * Stand-in for the broker SDK's QueryHolderPacket (holder (stock) account query, function 407),
 * written from its callers. It is the same query as {@link StockAccountQuery}; this adds the
 * per-row fields the session reads (see TablePacket for the API).
 */
public class QueryHolderPacket extends StockAccountQuery {

    public QueryHolderPacket() {
        super();
    }

    public QueryHolderPacket(byte[] data) {
        super(data);
    }

    public String getSeatNo() {
        return getInfoByParam("seat_no");
    }

    public String getDelistAgreementStatus() {
        return getInfoByParam("delist_agreement_status");
    }

    public String getRiskAgreementStatus() {
        return getInfoByParam("risk_agreement_status");
    }

    public String getHolderStatus() {
        return getInfoByParam("holder_status");
    }

    /** Puts the row cursor before the first row, as beforeFirst does. */
    public void resetCursor() {
        beforeFirst();
    }
}
