package com.wellebex.sdk.comm.data.packet.trade.special;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's DxLoginPacket, written from its callers: login (special channel): account content, password, branch; the reply gives the session.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class DxLoginPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 28017;

    public DxLoginPacket() {
        super(FUNCTION_ID);
    }

    public DxLoginPacket(byte[] data) {
        super(data);
    }

    public String getFundAccount() {
        return getInfoByParam("fund_account");
    }

    public String getBranchNo() {
        return getInfoByParam("branch_no");
    }

    public String getInitDate() {
        return getInfoByParam("init_date");
    }

    public String getUserCode() {
        return getInfoByParam("user_code");
    }

    public String getClientId() {
        return getInfoByParam("client_id");
    }

    public String getClientName() {
        return getInfoByParam("client_name");
    }

    public String getAlertInfo() {
        return getInfoByParam("alert_info");
    }

    public String getLoginDate() {
        return getInfoByParam("login_date");
    }

    public String getLoginTime() {
        return getInfoByParam("login_time");
    }

    public void setEntrustSafety(String value) {
        setInfoByParam("entrust_safety", value);
    }

    public void setOpEntrustWay(String value) {
        setInfoByParam("op_entrust_way", value);
    }

    public void setBranchNo(String value) {
        setInfoByParam("branch_no", value);
    }

    public void setInputContent(String value) {
        setInfoByParam("input_content", value);
    }

    public void setAccountContent(String value) {
        setInfoByParam("account_content", value);
    }

    public void setPassword(String value) {
        setInfoByParam("password", value);
    }
}
