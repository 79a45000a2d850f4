package com.wellebex.sdk.common.business.packet.trade.loan;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's LoanUserPacket: refinance loan user query (the free id 9059 of
 * the loan range 9050-9062). Written from its callers (see TablePacket for the API).
 */
public class LoanUserPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9059;

    public LoanUserPacket() {
        super(112, FUNCTION_ID);
    }

    public LoanUserPacket(byte[] data) {
        super(data);
    }
}
