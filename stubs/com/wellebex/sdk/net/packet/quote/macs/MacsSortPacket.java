package com.wellebex.sdk.net.packet.quote.macs;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;

/**
 * Stand-in for the broker SDK's MacsSortPacket, written from its callers: a market ranking: codes sorted by a field (sort_field, sort_order 0 down / 1 up, begin, count, market 0 all / 1 SH / 2 SZ).
 * See QuotePacket for the record getters.
 */
public class MacsSortPacket extends QuotePacket {

    public static final int FUNCTION_ID = 5009;

    public MacsSortPacket() {
        super();
        setFunctionId(FUNCTION_ID);
    }

    public MacsSortPacket(byte[] data) {
        super(data);
    }

public void setSortField(String field) {
        setInfoByParam("sort_field", field);
    }

    public void setSortOrder(int order) {
        setInfoByParam("sort_order", String.valueOf(order));
    }

    public void setBegin(int begin) {
        setInfoByParam("begin", String.valueOf(begin));
    }

    public void setCount(int count) {
        setInfoByParam("count", String.valueOf(count));
    }

    public void setMarket(int market) {
        setInfoByParam("market", String.valueOf(market));
    }

    /**
     * A field of the current record by its field number, as text; prices and ratios are scaled by
     * 1000: 1 name, 2 last price, 3 previous close, 49 change in percent, 113 name of the
     * market or block, 114 code, 115 block flag (1 for a block, 0 for a stock).
     */
    public String getSortFieldDataToStr(byte field) {
        switch (field) {
            case 1:
            case 113:
                return getStockName();
            case 2:
                return scaled("new_price");
            case 3:
                return scaled("prev_close");
            case 49:
                return scaled("rise_ratio");
            case 114:
                return getInfoByParam("code");
            case 115:
                return "0";
            default:
                return null;
        }
    }

    private String scaled(String name) {
        String v = getInfoByParam(name);
        return v == null ? null : String.valueOf(Math.round(toNumber(v) * 1000));
    }

}
