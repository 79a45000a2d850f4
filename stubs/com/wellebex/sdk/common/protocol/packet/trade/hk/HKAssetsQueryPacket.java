package com.wellebex.sdk.common.protocol.packet.trade.hk;

import com.wellebex.armo.sdk.common.packet.trade.query.HKAssetQueryPacket;

/**
 * Stand-in for the broker SDK's HKAssetsQueryPacket: HK connect asset query.
 * Written from its callers: the fields of HKAssetQueryPacket (see TablePacket for the API).
 */
public class HKAssetsQueryPacket extends HKAssetQueryPacket {

    public HKAssetsQueryPacket() {
        super();
    }

    public HKAssetsQueryPacket(byte[] data) {
        super(data);
    }
}
