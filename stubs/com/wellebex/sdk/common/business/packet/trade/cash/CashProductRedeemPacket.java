package com.wellebex.sdk.common.business.packet.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashProductRedeemPacket: cash product redeem.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashProductRedeemPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7473;

    public CashProductRedeemPacket() {
        super(FUNCTION_ID);
    }

    public CashProductRedeemPacket(byte[] data) {
        super(data);
    }

    public void setFundCode(String value) {
        setInfoByParam("fund_code", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }
}
