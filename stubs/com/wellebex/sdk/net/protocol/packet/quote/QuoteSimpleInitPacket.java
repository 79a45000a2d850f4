package com.wellebex.sdk.net.protocol.packet.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.comm.protocol.quote.market.data.model.MarketInfo;
import com.wellebex.sdk.net.protocol.packet.quote.init.entity.QuoteInitEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the broker SDK's quote initialisation packet (5006), written from its callers. The
 * reply has one row per market (market_type, market_name, init_date); the app keeps the reply's
 * bytes ({@link #getAnsData()}) and rebuilds the packet from them on the next start.
 */
public class QuoteSimpleInitPacket extends QuotePacket {

    public static final int FUNCTION_ID = 5006;

    public QuoteSimpleInitPacket() {
        super(FUNCTION_ID);
    }

    public QuoteSimpleInitPacket(byte[] data) {
        super(data);
    }

    /** One entry per market, with its init date. */
    public List<QuoteInitEntry> getInitEntries() {
        List<QuoteInitEntry> list = new ArrayList<QuoteInitEntry>();
        for (int i = 0; i < getRowCount(); i++) {
            setIndex(i);
            list.add(new QuoteInitEntry((int) toNumber(getInfoByParam("market_type")), getInfoByParam("market_name"),
                    (int) toNumber(getInfoByParam("init_date"))));
        }
        return list;
    }

    /** The markets of the reply. */
    public List<MarketInfo> getMarkets() {
        List<MarketInfo> list = new ArrayList<MarketInfo>();
        for (int i = 0; i < getRowCount(); i++) {
            setIndex(i);
            list.add(new MarketInfo((int) toNumber(getInfoByParam("market_type")), getInfoByParam("market_name")));
        }
        return list;
    }

    /** Same as {@link #getMarkets()}. */
    public List<MarketInfo> getMarketList() {
        return getMarkets();
    }

    /** The reply in wire form, to keep and read again later. */
    public byte[] getAnsData() {
        return toByteArray();
    }
}
