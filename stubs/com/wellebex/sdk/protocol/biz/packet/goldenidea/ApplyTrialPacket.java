package com.wellebex.sdk.protocol.biz.packet.goldenidea;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's ApplyTrialPacket, written from its callers: golden idea trial application (name, mobile, verify code, branch).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class ApplyTrialPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 710112;

    public ApplyTrialPacket() {
        super(FUNCTION_ID);
    }

    public ApplyTrialPacket(byte[] data) {
        super(data);
    }

    public void setName(String value) {
        setInfoByParam("name", value);
    }

    public void setVerifyCode(String value) {
        setInfoByParam("verify_code", value);
    }

    public void setMobile(String value) {
        setInfoByParam("mobile", value);
    }

    public void setBranchNo(String value) {
        setInfoByParam("branch_no", value);
    }
}
