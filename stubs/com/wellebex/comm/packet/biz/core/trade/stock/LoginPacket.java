package com.wellebex.comm.packet.biz.core.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's LoginPacket packet (trade login), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class LoginPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 200;

    public LoginPacket() {
        super(FUNCTION_ID);
    }

    public LoginPacket(byte[] data) {
        super(data);
    }

    protected LoginPacket(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public void setEtstSafety(String value) {
        setInfoByParam("entrust_safety", value);
    }

    public void setPassword(String value) {
        setInfoByParam("password", value);
    }

    public void setEntrustWay(String value) {
        setInfoByParam("entrust_way", value);
    }

    public void setBranchNum(String value) {
        setInfoByParam("branch_no", value);
    }

    public void setAccountContent(String value) {
        setInfoByParam("account_content", value);
    }

    public void setDynamicToken(String value) {
        setInfoByParam("dynamic_token", value);
    }

    public void setInputContent(String value) {
        setInfoByParam("input_content", value);
    }

    public void setLoginType(String value) {
        setInfoByParam("login_type", value);
    }

    public void setLoginMode(String value) {
        setInfoByParam("login_mode", value);
    }

    public void setAccount(String value) {
        setInfoByParam("account_content", value);
    }

    public void setOpStation(String value) {
        setInfoByParam("op_station", value);
    }

    public void setAccountType(String value) {
        setInfoByParam("account_type", value);
    }

    public void setOpEntrustWay(String value) {
        setInfoByParam("op_entrust_way", value);
    }

    public void setCommPassword(String value) {
        setInfoByParam("comm_password", value);
    }

    public void setSafetyPassword(String value) {
        setInfoByParam("safety_password", value);
    }

    public void setDynamicPassword(String value) {
        setInfoByParam("dynamic_password", value);
    }

    public void setSafetyInfo(String value) {
        setInfoByParam("safety_info", value);
    }

    public void setVersion(String value) {
        setInfoByParam("version", value);
    }

    public void setContentType(String value) {
        setInfoByParam("content_type", value);
    }

    public void setVerifyCode(String value) {
        setInfoByParam("verify_code", value);
    }

    public void setTerminalInfo(String value) {
        setInfoByParam("terminal_info", value);
    }

    public String getUserCode() {
        return getInfoByParam("user_code");
    }

    public String getSessionNo() {
        return getInfoByParam("session_no");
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

    public String getAccountName() {
        return getInfoByParam("account_name");
    }

    public String getSessionKey() {
        return getInfoByParam("session_key");
    }

    public String getClientName() {
        return getInfoByParam("client_name");
    }

    public String getAlertInfo() {
        return getInfoByParam("alert_info");
    }

    public String getCorpEndDate() {
        return getInfoByParam("corp_end_date");
    }

    public String getCorpRiskLevel() {
        return getInfoByParam("corp_risk_level");
    }

    public String getCorpRiskLevelName() {
        return getInfoByParam("corp_risklevel_name");
    }

    public String getCorpValidFlag() {
        return getInfoByParam("corp_valid_flag");
    }

    public String getAssetType() {
        return getInfoByParam("asset_type");
    }

    public String getClientRights() {
        return getInfoByParam("client_rights");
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

    public String getInitDate() {
        return getInfoByParam("init_date");
    }

}
