package com.wellebex.sdk.common.business.packet.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionCodeQueryPacket: option code query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionCodeQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9123;

    public OptionCodeQueryPacket(byte[] data) {
        super(data);
    }

    public String getOptionCode() {
        return getInfoByParam("option_code");
    }

    public String getOptionName() {
        return getInfoByParam("option_name");
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }
}
