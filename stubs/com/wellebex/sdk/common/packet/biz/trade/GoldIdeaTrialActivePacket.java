package com.wellebex.sdk.common.packet.biz.trade;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's GoldIdeaTrialActivePacket: golden idea trial card activation.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class GoldIdeaTrialActivePacket extends TradeQuery {

    public static final int FUNCTION_ID = 710113;

    public GoldIdeaTrialActivePacket() {
        super(FUNCTION_ID);
    }

    public GoldIdeaTrialActivePacket(byte[] data) {
        super(data);
    }

    public void setActionType(String value) {
        setInfoByParam("action_type", value);
    }

    public void setUserName(String value) {
        setInfoByParam("user_name", value);
    }

    public void setAffixNo(String value) {
        setInfoByParam("affix_no", value);
    }

    public void setCardNo(String value) {
        setInfoByParam("card_no", value);
    }

    public void setCardPassword(String value) {
        setInfoByParam("card_password", value);
    }

    public void setMobile(String value) {
        setInfoByParam("mobile", value);
    }

    public void setSex(String value) {
        setInfoByParam("sex", value);
    }
}
