package com.wellebex.sdk.core.packet.biz.trade.repurchase;

/**
 * Stand-in for the broker SDK's RepurchaseEntrustPacket: stock pledge repurchase entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RepurchaseEntrustPacket extends RepurchaseBase {

    public static final int FUNCTION_ID = 7789;

    public RepurchaseEntrustPacket() {
        super(FUNCTION_ID);
    }

    public RepurchaseEntrustPacket(byte[] data) {
        super(data);
    }

    public void setValidDays(String value) {
        setInfoByParam("valid_days", value);
    }

    public void setSelectedCodes(String value) {
        setInfoByParam("selected_codes", value);
    }

    public void setProductCode(String value) {
        setInfoByParam("product_code", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setStartDate(String value) {
        setInfoByParam("start_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }

    public void setAgreementNo(String value) {
        setInfoByParam("agreement_no", value);
    }

    public void setSerialNo(String value) {
        setInfoByParam("serial_no", value);
    }

    public void setRepurchaseType(String value) {
        setInfoByParam("repurchase_type", value);
    }

    public String getRate() {
        return getInfoByParam("rate");
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setProductId(String value) {
        setInfoByParam("product_id", value);
    }

    public void setApplyAmount(String value) {
        setInfoByParam("apply_amount", value);
    }

    public void setBusinessType(String value) {
        setInfoByParam("business_type", value);
    }

    public void setBizCode(String value) {
        setInfoByParam("biz_code", value);
    }

    public void setRemark(String value) {
        setInfoByParam("remark", value);
    }

    public void setSrpKindCode(String value) {
        setInfoByParam("srp_kind_code", value);
    }

    public void setSrpKind(String value) {
        setInfoByParam("srp_kind", value);
    }
}
