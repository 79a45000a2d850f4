package com.wellebex.sdk.comm.protocol.quote.market;

import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SingleMarketInfo;
import com.wellebex.sdk.comm.protocol.quote.market.data.model.MarketInfo;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the broker SDK's market manager, written from its callers: the markets and their
 * security types (from the market table of NumberFormats).
 */
public class MarketManager {

    private static final MarketManager INSTANCE = new MarketManager();

    public static MarketManager getInstance() {
        return INSTANCE;
    }

    /** The markets, in display order. */
    public List<MarketInfo> getMarkets() {
        List<MarketInfo> list = new ArrayList<MarketInfo>();
        for (SingleMarketInfo m : NumberFormats.getInstance().getMarketList()) {
            list.add(new MarketInfo(m.typeInfo.code, m.name));
        }
        return list;
    }

    /** The security type of a code type, or null. */
    public SecuTypeInfo getSecuType(int codeType) {
        return NumberFormats.getInstance().getSecuTypeInfo(codeType);
    }

    /** The security types of a market. */
    public SecuTypeInfo[] getSecuTypesOfMarket(int marketType) {
        return NumberFormats.getInstance().getSecuTypeList(marketType).toArray(new SecuTypeInfo[0]);
    }

    /** The security types whose code type, masked, equals the masked market type. */
    public SecuTypeInfo[] getSecuTypes(int marketType, int mask) {
        return NumberFormats.getInstance().getSecuTypeListByMask(marketType, mask).toArray(new SecuTypeInfo[0]);
    }
}
