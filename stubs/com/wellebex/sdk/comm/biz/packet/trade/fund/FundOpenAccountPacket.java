package com.wellebex.sdk.comm.biz.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundOpenAccountPacket: fund account open.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundOpenAccountPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7418;

    public FundOpenAccountPacket() {
        super(FUNCTION_ID);
    }

    public FundOpenAccountPacket(byte[] data) {
        super(data);
    }

    public void setFundCompany(String value) {
        setInfoByParam("fund_company", value);
    }

    public void setMobileCode(String value) {
        setInfoByParam("mobile_code", value);
    }

    public void setSessionNum(String value) {
        setInfoByParam("session_num", value);
    }

    public void setUserData(String value) {
        setInfoByParam("user_data", value);
    }

    public void setOpenFlag(String value) {
        setInfoByParam("open_flag", value);
    }

    public void setIdKind(String value) {
        setInfoByParam("id_kind", value);
    }

    public void setIdNo(String value) {
        setInfoByParam("id_no", value);
    }

    public void setHolderIdKind(String value) {
        setInfoByParam("holder_id_kind", value);
    }

    public void setHolderIdNo(String value) {
        setInfoByParam("holder_id_no", value);
    }

    public void setOpenType(String value) {
        setInfoByParam("open_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setContactPhone(String value) {
        setInfoByParam("contact_phone", value);
    }

    public void setClientName(String value) {
        setInfoByParam("client_name", value);
    }

    public void setAddress(String value) {
        setInfoByParam("address", value);
    }

    public void setZipCode(String value) {
        setInfoByParam("zip_code", value);
    }

    public void setEmail(String value) {
        setInfoByParam("email", value);
    }

    public void setAccountFlag(String value) {
        setInfoByParam("account_flag", value);
    }

    public void setContactAddress(String value) {
        setInfoByParam("contact_address", value);
    }

    public void setMobileTel(String value) {
        setInfoByParam("mobile_tel", value);
    }

    public void setPhone(String value) {
        setInfoByParam("phone", value);
    }
}
