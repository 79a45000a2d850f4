package com.wellebex.sdk.core.packet.biz.trade.repurchase;

/**
 * Stand-in for the broker SDK's RepurchaseEstimatePacket: stock pledge repurchase estimate.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RepurchaseEstimatePacket extends RepurchaseBase {

    public static final int FUNCTION_ID = 7790;

    public RepurchaseEstimatePacket() {
        super(FUNCTION_ID);
    }

    public RepurchaseEstimatePacket(byte[] data) {
        super(data);
    }

    public String getExecutedAmount() {
        return getInfoByParam("executed_amount");
    }

    public String getReturnedAmount() {
        return getInfoByParam("returned_amount");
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
