/*
 * In this function-718 packet, the setters write named table fields such as serial_no and amount,
 * and three getters read serial_no, current_amount and enable_amount.
 */
package com.wellebex.sdk.network.packet.trade.query.credit;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginSecuCreditUnfreezePacket: collateral transfer unfreeze.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginSecuCreditUnfreezePacket extends TradeQuery {

    public static final int FUNCTION_ID = 718;

    public MarginSecuCreditUnfreezePacket() {
        super(112, FUNCTION_ID);
    }

    public MarginSecuCreditUnfreezePacket(byte[] data) {
        super(data);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public String getCurrentAmount() {
        return getInfoByParam("current_amount");
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

    public void setSerialNo(String value) {
        setInfoByParam("serial_no", value);
    }

    public void setAmount(String value) {
        setInfoByParam("amount", value);
    }

    public void setInitDate(String value) {
        setInfoByParam("init_date", value);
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
}
