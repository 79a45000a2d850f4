package com.wellebex.sdk.comm.packet.biz.customer;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's CustomerUserInfoAccomplishPacket, written from its callers: completing the user's mobile and recommender.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class CustomerUserInfoAccomplishPacket extends BizPacket {

    public static final int FUNCTION_ID = 51206;

    public CustomerUserInfoAccomplishPacket() {
        super(203, FUNCTION_ID);
    }

    public CustomerUserInfoAccomplishPacket(byte[] data) {
        super(data);
    }

    public void setRecommendMobile(String value) {
        setInfoByParam("recommend_mobile", value);
    }

    public void setMobile(String value) {
        setInfoByParam("mobile", value);
    }
}
