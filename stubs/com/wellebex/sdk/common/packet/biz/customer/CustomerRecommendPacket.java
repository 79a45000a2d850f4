package com.wellebex.sdk.common.packet.biz.customer;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's CustomerRecommendPacket, written from its callers: recommending the app to a phone number.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class CustomerRecommendPacket extends BizPacket {

    public static final int FUNCTION_ID = 20453;

    public CustomerRecommendPacket() {
        super(203, FUNCTION_ID);
    }

    public CustomerRecommendPacket(byte[] data) {
        super(data);
    }

    public void setRecommendType(long value) {
        setInfoByParam("recommend_type", String.valueOf(value));
    }

    public void setRecommendedPhone(String value) {
        setInfoByParam("recommended_phone", value);
    }

    public void setRecommenderPhone(String value) {
        setInfoByParam("recommender_phone", value);
    }
}
