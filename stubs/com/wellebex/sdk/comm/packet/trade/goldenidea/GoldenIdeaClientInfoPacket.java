package com.wellebex.sdk.comm.packet.trade.goldenidea;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's GoldenIdeaClientInfoPacket: golden idea client info.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class GoldenIdeaClientInfoPacket extends TradeQuery {

    public static final int FUNCTION_ID = 710108;

    public GoldenIdeaClientInfoPacket() {
        super(FUNCTION_ID);
    }

    public GoldenIdeaClientInfoPacket(byte[] data) {
        super(data);
    }

    public String getClientName() {
        return getInfoByParam("client_name");
    }

    public String getFundAccount() {
        return getInfoByParam("fund_account");
    }

    public String getMobile() {
        return getInfoByParam("mobile");
    }

    public String getCardNo() {
        return getInfoByParam("card_no");
    }

    public String getTelephone() {
        return getInfoByParam("telephone");
    }

    public String getBranchName() {
        return getInfoByParam("branch_name");
    }

    public String getBranchNo() {
        return getInfoByParam("branch_no");
    }

    public void setFundAccount(String value) {
        setInfoByParam("fund_account", value);
    }
}
