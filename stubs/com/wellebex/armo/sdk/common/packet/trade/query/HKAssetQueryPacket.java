package com.wellebex.armo.sdk.common.packet.trade.query;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HKAssetQueryPacket: HK connect asset query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HKAssetQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7767;

    public HKAssetQueryPacket() {
        super(FUNCTION_ID);
    }

    public HKAssetQueryPacket(byte[] data) {
        super(data);
    }

    public String getMoneyType() {
        return getInfoByParam("money_type");
    }

    public String getFrozenBalance() {
        return getInfoByParam("frozen_balance");
    }

    public String getTotalAsset() {
        return getInfoByParam("total_asset");
    }

    public String getCurrentBalance() {
        return getInfoByParam("current_balance");
    }

    public String getEnableBalance() {
        return getInfoByParam("enable_balance");
    }

    public String getMarketValue() {
        return getInfoByParam("market_value");
    }

    public String getFetchBalance() {
        return getInfoByParam("fetch_balance");
    }
}
