package com.wellebex.sdk.common.biz.packet.trade.strait;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's StraitEntrustPacket: strait entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class StraitEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1004;

    public StraitEntrustPacket() {
        super(FUNCTION_ID);
        // the strait side of the futures interface (the same function ids as the futures pages)
        setInfoByParam("market_type", "strait");
    }

    public StraitEntrustPacket(byte[] data) {
        super(data);
    }

    public void setContractCode(String value) {
        setInfoByParam("contract_code", value);
    }

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setFundAccount(String value) {
        setInfoByParam("fund_account", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setPositionDetailNo(String value) {
        setInfoByParam("position_detail_no", value);
    }

    public void setOpenCloseType(String value) {
        setInfoByParam("open_close_type", value);
    }

    public void setHedgeType(String value) {
        setInfoByParam("hedge_type", value);
    }
}
