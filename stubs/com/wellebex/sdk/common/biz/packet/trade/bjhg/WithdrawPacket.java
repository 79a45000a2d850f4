package com.wellebex.sdk.common.biz.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's WithdrawPacket: Shenzhen quoted repurchase early buy-back (提前购回) of
 * a contract, whole or in part. Written from its callers: named fields over the table packet (see
 * TablePacket for the API).
 */
public class WithdrawPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28518;

    public WithdrawPacket() {
        super(FUNCTION_ID);
    }

    public WithdrawPacket(byte[] data) {
        super(data);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setSerialNo(String value) {
        setInfoByParam("serial_no", value);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public void setEntrustDate(String value) {
        setInfoByParam("entrust_date", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_balance", value);
    }
}
