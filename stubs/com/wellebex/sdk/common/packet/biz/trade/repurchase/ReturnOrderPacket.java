package com.wellebex.sdk.common.packet.biz.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ReturnOrderPacket: stock pledge repurchase early buy-back (returns part or all of a contract).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ReturnOrderPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28538;

    public ReturnOrderPacket() {
        super(FUNCTION_ID);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setEntrustBalance(String value) {
        setInfoByParam("entrust_balance", value);
    }

    public void setSrpKind(String value) {
        setInfoByParam("srp_kind", value);
    }

    public void setContractId(String value) {
        setInfoByParam("contract_id", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setContractNo(String value) {
        setInfoByParam("contract_id", value);
    }

    public void setQuantity(String value) {
        setInfoByParam("entrust_balance", value);
    }

    public void setEntrustDate(String value) {
        setInfoByParam("init_date", value);
    }

    public void setDate(String value) {
        setInfoByParam("date_back", value);
    }

    public void setSeat(String value) {
        setInfoByParam("seat_no", value);
    }
}
