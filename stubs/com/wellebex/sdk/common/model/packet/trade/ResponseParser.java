package com.wellebex.sdk.common.model.packet.trade;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's ResponseParser, written from its callers: a trade table packet (the same API as TradeQueryResult, see TablePacket).
 */
public class ResponseParser extends TradeQueryResult {

    public ResponseParser() {
        super();
    }

    public ResponseParser(int functionId) {
        super(functionId);
    }

    public ResponseParser(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public ResponseParser(byte[] data) {
        super(data);
    }


    // the common request fields every trade request of the SDK carries

    public void setBranchNo(String value) {
        setInfoByParam("branch_no", value);
    }

    public void setClientId(String value) {
        setInfoByParam("client_id", value);
    }

    public void setClientVer(String value) {
        setInfoByParam("client_ver", value);
    }

    public void setEntrustSafety(String value) {
        setInfoByParam("entrust_safety", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setFundAccount(String value) {
        setInfoByParam("fund_account", value);
    }

    public void setInternalIp(String value) {
        setInfoByParam("internal_ip", value);
    }

    public void setMacAddr(String value) {
        setInfoByParam("mac_addr", value);
    }

    public void setMobileUuid(String value) {
        setInfoByParam("mobile_uuid", value);
    }

    public void setOpEntrustWay(String value) {
        setInfoByParam("op_entrust_way", value);
    }

    public void setOpStation(String value) {
        setInfoByParam("op_station", value);
    }

    public void setPassword(String value) {
        setInfoByParam("password", value);
    }

    public void setSessionNo(String value) {
        setInfoByParam("session_no", value);
    }

    public void setUserCode(String value) {
        setInfoByParam("user_code", value);
    }

    public void setUserParam1(String value) {
        setInfoByParam("user_param1", value);
    }

    public void setUserParam2(String value) {
        setInfoByParam("user_param2", value);
    }

    public void setUserParam3(String value) {
        setInfoByParam("user_param3", value);
    }

    public void setVersion(String value) {
        setInfoByParam("version", value);
    }
}
