package com.wellebex.sdk.common.business.packet.trade.loan;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's LoanWithdrawPacket: refinance loan entrust withdraw.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class LoanWithdrawPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9052;

    public LoanWithdrawPacket() {
        super(112, FUNCTION_ID);
    }

    public LoanWithdrawPacket(byte[] data) {
        super(data);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }

    public void setAllotNo(String value) {
        setInfoByParam("allot_no", value);
    }
}
