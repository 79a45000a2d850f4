package com.wellebex.sdk.network.packet.trade.margin;

import com.wellebex.comm.packet.biz.core.margin.MarginCrossSysSeatInfoPacket;

/**
 * Stand-in for the broker SDK's CrossSysSeatInfoPacket: the cross-system (ordinary account)
 * shareholder/seat reply (28035), rows as in MarginCrossSysSeatInfoPacket plus the account fields.
 */
public class CrossSysSeatInfoPacket extends MarginCrossSysSeatInfoPacket {

    public static final int FUNCTION_ID = 28035;

    public CrossSysSeatInfoPacket(byte[] data) {
        super(data);
    }

    public String getFundAccount() {
        return getInfoByParam("fund_account");
    }

    public String getClientId() {
        return getInfoByParam("client_id");
    }

    public String getSeatBranchNo() {
        return getInfoByParam("seat_branch_no");
    }
}
