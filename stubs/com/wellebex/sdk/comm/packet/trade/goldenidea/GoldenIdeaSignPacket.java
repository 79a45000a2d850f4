package com.wellebex.sdk.comm.packet.trade.goldenidea;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's GoldenIdeaSignPacket: golden idea sign.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class GoldenIdeaSignPacket extends TradeQuery {

    public static final int FUNCTION_ID = 710109;

    public GoldenIdeaSignPacket() {
        super(FUNCTION_ID);
    }

    public GoldenIdeaSignPacket(byte[] data) {
        super(data);
    }

    public void setAfterCommission(String value) {
        setInfoByParam("after_commission", value);
    }

    public void setBranchNo(String value) {
        setInfoByParam("branch_no", value);
    }

    public void setClientName(String value) {
        setInfoByParam("client_name", value);
    }

    public void setClientId(String value) {
        setInfoByParam("client_id", value);
    }

    public void setFundAccount(String value) {
        setInfoByParam("fund_account", value);
    }

    public void setBeforeCommission(String value) {
        setInfoByParam("before_commission", value);
    }

    public void setMobile(String value) {
        setInfoByParam("mobile", value);
    }

    public void setProductType(String value) {
        setInfoByParam("product_type", value);
    }

    public void setRecommender(String value) {
        setInfoByParam("recommender", value);
    }

    public void setTelephone(String value) {
        setInfoByParam("telephone", value);
    }

    public void setAssetLevel(String value) {
        setInfoByParam("asset_level", value);
    }
}
