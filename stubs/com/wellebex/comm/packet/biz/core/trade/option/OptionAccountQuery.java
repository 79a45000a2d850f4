package com.wellebex.comm.packet.biz.core.trade.option;

import com.wellebex.comm.packet.biz.core.trade.futures.FutsAccountQuery;

/**
 * Stand-in for the broker SDK's OptionAccountQuery: option account query.
 * Written from its callers: the fields of FutsAccountQuery (see TablePacket for the API).
 */
public class OptionAccountQuery extends FutsAccountQuery {

    public static final int FUNCTION_ID = 9101;

    public OptionAccountQuery() {
        super(FUNCTION_ID);
    }

    public OptionAccountQuery(byte[] data) {
        super(data);
    }
}
