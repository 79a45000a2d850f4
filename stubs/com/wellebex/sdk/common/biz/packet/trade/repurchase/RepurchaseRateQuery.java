package com.wellebex.sdk.common.biz.packet.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RepurchaseRateQuery: stock pledge repurchase rate query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RepurchaseRateQuery extends TradeQuery {

    public static final int FUNCTION_ID = 7785;

    public RepurchaseRateQuery() {
        super(FUNCTION_ID);
    }

    public RepurchaseRateQuery(byte[] data) {
        super(data);
    }

    public void setRepurchaseType(String value) {
        setInfoByParam("repurchase_type", value);
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getStartDate() {
        return getInfoByParam("start_date");
    }

    public String getProductName() {
        return getInfoByParam("product_name");
    }

    public String getExpireDate() {
        return getInfoByParam("expire_date");
    }

    public String getEarlyRepayFlag() {
        return getInfoByParam("early_repay_flag");
    }

    public String getExtensionFlag() {
        return getInfoByParam("extension_flag");
    }

    public String getProductCode() {
        return getInfoByParam("product_code");
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public String getProductLabel() {
        return getInfoByParam("product_label");
    }

    public String getMinTerm() {
        return getInfoByParam("min_term");
    }

    public String getMaxTerm() {
        return getInfoByParam("max_term");
    }

    public String getRate() {
        return getInfoByParam("rate");
    }

    public String getFinancingStart() {
        return getInfoByParam("financing_start");
    }

    public String getFinancingTotal() {
        return getInfoByParam("financing_total");
    }

    public String getEarlyPenaltyRate() {
        return getInfoByParam("early_penalty_rate");
    }

    public String getInterestMode() {
        return getInfoByParam("interest_mode");
    }

    public String getPrincipalPenaltyRate() {
        return getInfoByParam("principal_penalty_rate");
    }

    public String getDays() {
        return getInfoByParam("srp_kind_days");
    }

    public String getKindCode() {
        return getInfoByParam("srp_kind_code");
    }

    public String getProductId() {
        return getInfoByParam("product_id");
    }

    public String getBusinessType() {
        return getInfoByParam("business_type");
    }

    public String getBizCode() {
        return getInfoByParam("biz_code");
    }

    public String getValidDays() {
        return getInfoByParam("valid_days");
    }

    public String getEarlyDays() {
        return getInfoByParam("early_days");
    }
}
