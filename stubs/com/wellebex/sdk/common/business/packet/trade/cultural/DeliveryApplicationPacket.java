package com.wellebex.sdk.common.business.packet.trade.cultural;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's DeliveryApplicationPacket: delivery application.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class DeliveryApplicationPacket extends TradeQuery {

    public static final int FUNCTION_ID = 306;

    public DeliveryApplicationPacket(byte[] data) {
        super(data);
    }
}
