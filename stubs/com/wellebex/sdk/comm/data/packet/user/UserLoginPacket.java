package com.wellebex.sdk.comm.data.packet.user;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's UserLoginPacket, written from its callers: login by account, password and branch.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class UserLoginPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 200;

    public UserLoginPacket() {
        super(FUNCTION_ID);
    }

    public UserLoginPacket(byte[] data) {
        super(data);
    }

    public void setAccount(String value) {
        setInfoByParam("account", value);
    }

    public void setPassword(String value) {
        setInfoByParam("password", value);
    }

    public void setBranchNo(String value) {
        setInfoByParam("branch_no", value);
    }
}
