package com.wellebex.sdk.comm.packet.biz.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgReservationAheadCommitPacket: repurchase early buy-back reservation.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgReservationAheadCommitPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7705;

    public BjhgReservationAheadCommitPacket() {
        super(FUNCTION_ID);
    }

    public void setSerialNo(String value) {
        setInfoByParam("serial_no", value);
    }

    public void setEntrustDate(String value) {
        setInfoByParam("entrust_date", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setQrpPreType(String value) {
        setInfoByParam("qrp_pre_type", value);
    }

    public void setPreDate(String value) {
        setInfoByParam("pre_date", value);
    }
}
