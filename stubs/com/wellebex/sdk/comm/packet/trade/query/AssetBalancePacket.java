package com.wellebex.sdk.comm.packet.trade.query;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's AssetBalancePacket, written from its callers: the funds reply (405) with its total asset (asset_balance).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class AssetBalancePacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 405;

    public AssetBalancePacket() {
        super(FUNCTION_ID);
    }

    public AssetBalancePacket(byte[] data) {
        super(data);
    }

    public String getTotalAsset() {
        return getInfoByParam("asset_balance");
    }
}
