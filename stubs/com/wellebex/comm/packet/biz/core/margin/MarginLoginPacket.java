package com.wellebex.comm.packet.biz.core.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginLoginPacket: credit account login.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginLoginPacket extends TradeQuery {

    public static final int FUNCTION_ID = 200;

    public MarginLoginPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginLoginPacket(byte[] data) {
        super(data);
    }

    public void setEntrustSafety(String value) {
        setInfoByParam("entrust_safety", value);
    }

    public String getUserCode() {
        return getInfoByParam("user_code");
    }

    public void setAccountContent(String value) {
        setInfoByParam("account_content", value);
    }

    public void setPassword(String value) {
        setInfoByParam("password", value);
    }

    public void setOpEntrustWay(String value) {
        setInfoByParam("op_entrust_way", value);
    }

    public String getUserId() {
        return getInfoByParam("user_id");
    }

    public String getUserName() {
        return getInfoByParam("user_name");
    }

    public String getRealName() {
        return getInfoByParam("real_name");
    }

    public String getIdNo() {
        return getInfoByParam("id_no");
    }

    public String getIdType() {
        return getInfoByParam("id_type");
    }

    public String getMobileNo() {
        return getInfoByParam("mobile_no");
    }

    public String getAccountNo() {
        return getInfoByParam("account_no");
    }

    public String getAccountType() {
        return getInfoByParam("account_type");
    }

    public String getLoginType() {
        return getInfoByParam("login_type");
    }

    public void setDynamicToken(String value) {
        setInfoByParam("dynamic_token", value);
    }

    public String getFundAccount() {
        return getInfoByParam("fund_account");
    }

    public String getBranchNo() {
        return getInfoByParam("branch_no");
    }

    public String getClientId() {
        return getInfoByParam("client_id");
    }

    public String getInitDate() {
        return getInfoByParam("init_date");
    }

    public String getLoginDate() {
        return getInfoByParam("login_date");
    }

    public String getLoginTime() {
        return getInfoByParam("login_time");
    }

    public String getUserParam1() {
        return getInfoByParam("user_param1");
    }

    public String getUserParam2() {
        return getInfoByParam("user_param2");
    }

    public String getUserParam3() {
        return getInfoByParam("user_param3");
    }

    public String getLastOpIp() {
        return getInfoByParam("last_op_ip");
    }

    public void setVersion(String value) {
        setInfoByParam("version", value);
    }

    public void setBranchNo(String value) {
        setInfoByParam("branch_no", value);
    }

    public void setInputContent(String value) {
        setInfoByParam("input_content", value);
    }

    public void setContentType(String value) {
        setInfoByParam("content_type", value);
    }

    public void setTerminalInfo(String value) {
        setInfoByParam("terminal_info", value);
    }

    public void setAccountType(String value) {
        setInfoByParam("account_type", value);
    }

    public void setCommunicationPassword(String value) {
        setInfoByParam("communication_password", value);
    }

    public void setSafetyInfo(String value) {
        setInfoByParam("safety_info", value);
    }

    public String getClientName() {
        return getInfoByParam("client_name");
    }

    public String getAssetType() {
        return getInfoByParam("asset_type");
    }

    public String getReserveInfo() {
        return getInfoByParam("reserve_info");
    }

    public String getLastMacAddr() {
        return getInfoByParam("last_mac_addr");
    }

    public String getLastLoginRegion() {
        return getInfoByParam("last_login_region");
    }
}
