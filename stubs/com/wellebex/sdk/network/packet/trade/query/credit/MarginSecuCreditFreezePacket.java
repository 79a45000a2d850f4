/*
 * Each setter writes one named table field of this function-711 packet, and getSerialNo reads
 * serial_no back.
 */
package com.wellebex.sdk.network.packet.trade.query.credit;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginSecuCreditFreezePacket: collateral transfer freeze.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginSecuCreditFreezePacket extends TradeQuery {

    public static final int FUNCTION_ID = 711;

    public MarginSecuCreditFreezePacket() {
        super(112, FUNCTION_ID);
    }

    public MarginSecuCreditFreezePacket(byte[] data) {
        super(data);
    }

    public void setFundAccount(String value) {
        setInfoByParam("fund_account", value);
    }

    public void setPassword(String value) {
        setInfoByParam("password", value);
    }

    public void setBranchNo(String value) {
        setInfoByParam("branch_no", value);
    }

    public void setClientId(String value) {
        setInfoByParam("client_id", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setAmount(String value) {
        setInfoByParam("amount", value);
    }

    public void setInitDate(String value) {
        setInfoByParam("init_date", value);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }
}
