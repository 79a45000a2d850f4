package com.wellebex.sdk.network.packet.trade.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginSecuCreditSubmitPacket: collateral transfer submit.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginSecuCreditSubmitPacket extends TradeQuery {

    public static final int FUNCTION_ID = 712;

    public MarginSecuCreditSubmitPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginSecuCreditSubmitPacket(byte[] data) {
        super(data);
    }

    public void setOppositeStockAccount(String value) {
        setInfoByParam("opposite_stock_account", value);
    }

    public void setOppositeSeatNo(String value) {
        setInfoByParam("opposite_seat_no", value);
    }

    public void setTransferDirection(String value) {
        setInfoByParam("transfer_direction", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setCreditStockAccount(String value) {
        setInfoByParam("credit_stock_account", value);
    }

    public void setAmount(String value) {
        setInfoByParam("amount", value);
    }

    public void setSerialNo(String value) {
        setInfoByParam("serial_no", value);
    }

    public void setCreditClientId(String value) {
        setInfoByParam("credit_client_id", value);
    }

    public void setCreditSeatNo(String value) {
        setInfoByParam("credit_seat_no", value);
    }

    public void setCreditBranchNo(String value) {
        setInfoByParam("credit_branch_no", value);
    }

    public void setOppositeFundAccount(String value) {
        setInfoByParam("opposite_fund_account", value);
    }

    public void setOppositeClientId(String value) {
        setInfoByParam("opposite_client_id", value);
    }

    public void setOppositeBranchNo(String value) {
        setInfoByParam("opposite_branch_no", value);
    }
}
