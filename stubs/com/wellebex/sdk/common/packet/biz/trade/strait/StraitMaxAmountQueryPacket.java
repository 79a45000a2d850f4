package com.wellebex.sdk.common.packet.biz.trade.strait;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's StraitMaxAmountQueryPacket: strait max entrust amount.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class StraitMaxAmountQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1003;

    public StraitMaxAmountQueryPacket() {
        super(FUNCTION_ID);
        // the strait side of the futures interface (the same function ids as the futures pages)
        setInfoByParam("market_type", "strait");
    }

    public StraitMaxAmountQueryPacket(byte[] data) {
        super(data);
    }

    public void setAccount(String value) {
        setInfoByParam("fund_account", value);
    }

    public void setContractCode(String value) {
        setInfoByParam("contract_code", value);
    }

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public void setPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setOpenCloseType(String value) {
        setInfoByParam("open_close_type", value);
    }

    public void setHedgeType(String value) {
        setInfoByParam("hedge_type", value);
    }

    public String getMaxAmount() {
        return getInfoByParam("enable_amount");
    }
}
