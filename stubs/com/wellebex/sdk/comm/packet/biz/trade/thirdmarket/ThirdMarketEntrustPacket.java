package com.wellebex.sdk.comm.packet.biz.trade.thirdmarket;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ThirdMarketEntrustPacket: third market entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ThirdMarketEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 332;

    public ThirdMarketEntrustPacket() {
        super(FUNCTION_ID);
    }

    public ThirdMarketEntrustPacket(byte[] data) {
        super(data);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }

    public void setEntrustType(String value) {
        setInfoByParam("entrust_type", value);
    }

    public void setFundAccount(String value) {
        setInfoByParam("fund_account", value);
    }

    public void setOppositeStockAccount(String value) {
        setInfoByParam("opposite_stock_account", value);
    }

    public void setOppositeSeat(String value) {
        setInfoByParam("opposite_seat", value);
    }

    public void setAgreementNo(String value) {
        setInfoByParam("agreement_no", value);
    }

    public void setSeatNo(String value) {
        setInfoByParam("seat_no", value);
    }

    public void setConferNo(String value) {
        setInfoByParam("confer_no", value);
    }
}
