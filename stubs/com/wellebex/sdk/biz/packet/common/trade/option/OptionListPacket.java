package com.wellebex.sdk.biz.packet.common.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionListPacket: option contract list.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionListPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9100;

    public OptionListPacket() {
        super(FUNCTION_ID);
    }

    public OptionListPacket(byte[] data) {
        super(data);
    }

    public String getOptionCode() {
        return getInfoByParam("option_code");
    }

    public String getContractName() {
        return getInfoByParam("contract_name");
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getExerciseMonth() {
        return getInfoByParam("exercise_month");
    }

    public String getOptionType() {
        return getInfoByParam("option_type");
    }

    public String getExercisePrice() {
        return getInfoByParam("exercise_price");
    }
}
