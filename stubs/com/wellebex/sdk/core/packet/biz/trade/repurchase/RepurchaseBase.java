package com.wellebex.sdk.core.packet.biz.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in: the request fields shared by the SDK's stock pledge repurchase packets (RepurchaseEntrustPacket,
 * RepurchaseEstimatePacket). Named fields over the table packet (see TablePacket for the API).
 */
public abstract class RepurchaseBase extends TradeQuery {

    protected RepurchaseBase(int functionId) {
        super(functionId);
    }

    protected RepurchaseBase(byte[] data) {
        super(data);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setRemark(String value) {
        setInfoByParam("remark", value);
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

    public void setSrpKind(String value) {
        setInfoByParam("srp_kind", value);
    }

    public void setSrpKindCode(String value) {
        setInfoByParam("srp_kind_code", value);
    }
}
