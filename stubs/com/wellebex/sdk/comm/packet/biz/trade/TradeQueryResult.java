package com.wellebex.sdk.comm.packet.biz.trade;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's trade packet/query result, written from its callers. Every typed
 * trade packet extends it; the API is described on
 * {@link com.wellebex.sdk.core.packet.table.TablePacket}. Besides the table it carries the fields
 * common to all trade requests (session, user code, op station, user params).
 */
public class TradeQueryResult extends BizPacket {

    public TradeQueryResult() {
        super();
    }

    public TradeQueryResult(int functionId) {
        super(functionId);
    }

    public TradeQueryResult(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public TradeQueryResult(byte[] data) {
        super(data);
    }

    public String getStockCode() {
        return getInfoByParam("stock_code");
    }

    public void setSessionNo(String sessionNo) {
        setInfoByParam("session_no", sessionNo);
    }

    public String getSessionNo() {
        return getInfoByParam("session_no");
    }

    public void setUserCode(String userCode) {
        setInfoByParam("user_code", userCode);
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

    public void setOpStation(String opStation) {
        setInfoByParam("op_station", opStation);
    }
    /** Value of a named field in the current row (as getInfoByParam). */
    public String getValue(String name) {
        return getInfoByParam(name);
    }
}
