package com.wellebex.sdk.core.model.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgAgreementSetPacket: repurchase agreement sign/cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgAgreementSetPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28523;

    public BjhgAgreementSetPacket() {
        super(FUNCTION_ID);
    }

    public void setActionType(String value) {
        setInfoByParam("action_type", value);
    }

    public void setAgreementType(String value) {
        setInfoByParam("agreement_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setBalance(String value) {
        setInfoByParam("agreement_balance", value);
    }
}
