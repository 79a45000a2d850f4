package com.wellebex.sdk.comm.packet.trade.goldenidea;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's GoldenIdeaQueryPacket: golden idea query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class GoldenIdeaQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 710114;

    public GoldenIdeaQueryPacket() {
        super(FUNCTION_ID);
    }

    public GoldenIdeaQueryPacket(byte[] data) {
        super(data);
    }

    public String getBeginDate() {
        return getInfoByParam("begin_date");
    }

    public String getEndDate() {
        return getInfoByParam("end_date");
    }

    public String getClientName() {
        return getInfoByParam("client_name");
    }

    public String getAssetLevel() {
        return getInfoByParam("asset_level");
    }

    public String getCommission() {
        return getInfoByParam("commission");
    }

    public String getStatus() {
        return getInfoByParam("status");
    }

    public void setExperienceNo(String value) {
        setInfoByParam("experience_no", value);
    }

    public void setExperiencePassword(String value) {
        setInfoByParam("experience_password", value);
    }

    public void setClientId(String value) {
        setInfoByParam("client_id", value);
    }
}
