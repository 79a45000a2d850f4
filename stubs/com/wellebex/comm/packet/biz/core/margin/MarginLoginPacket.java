package com.wellebex.comm.packet.biz.core.margin;

import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;

/**
 * Stand-in for the broker SDK's MarginLoginPacket: credit account login.
 * Written from its callers: the login fields of LoginPacket, sent to the credit subsystem (see TablePacket for the API).
 */
public class MarginLoginPacket extends LoginPacket {

    public static final int FUNCTION_ID = 200;

    public MarginLoginPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginLoginPacket(byte[] data) {
        super(data);
    }

    public void setEntrustSafety(String value) {
        setInfoByParam("entrust_safety", value);
    }

    public void setBranchNo(String value) {
        setInfoByParam("branch_no", value);
    }

    public void setCommunicationPassword(String value) {
        setInfoByParam("communication_password", value);
    }
}
