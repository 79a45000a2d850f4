package com.wellebex.sdk.common.biz.packet.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ContractQueryPacket: stock pledge repurchase contract query (by query type, business type, dates or contract).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ContractQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7786;

    public ContractQueryPacket() {
        super(FUNCTION_ID);
    }

    public ContractQueryPacket(byte[] data) {
        super(data);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }

    public void setBizType(String value) {
        setInfoByParam("business_type", value);
    }

    public void setStartDate(String value) {
        setInfoByParam("start_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }

    public void setContractId(String value) {
        setInfoByParam("contract_id", value);
    }

    public void setPosition(String value) {
        setInfoByParam("position_str", value);
    }

    public void setLastKey(String value) {
        setInfoByParam("last_key", value);
    }

    public String getDateBack() {
        return getInfoByParam("date_back");
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public String getAgreementNo() {
        return getInfoByParam("contract_id");
    }

    public String getContractNo() {
        return getInfoByParam("contract_id");
    }

    public String getStockCode() {
        return getInfoByParam("stock_code");
    }

    public String getStockName() {
        return getInfoByParam("stock_name");
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getMarketValue() {
        return getInfoByParam("market_value");
    }

    public String getReferenceValue() {
        return getInfoByParam("market_value");
    }

    public String getRequiredGuarantee() {
        return getInfoByParam("required_guarantee");
    }

    public String getCurrentGuarantee() {
        return getInfoByParam("current_guarantee");
    }

    public String getBizType() {
        return getInfoByParam("business_type");
    }

    public String getAccount() {
        return getInfoByParam("stock_account");
    }

    public String getPrice() {
        return getInfoByParam("last_price");
    }

    public String getBranchCode() {
        return getInfoByParam("branch_no");
    }

    public String getSeat() {
        return getInfoByParam("seat_no");
    }

    public String getEntrustDate() {
        return getInfoByParam("init_date");
    }

    public String getDate() {
        return getInfoByParam("date_back");
    }

    public String getFlag() {
        return getInfoByParam("flag");
    }

    public String getLocation() {
        return getInfoByParam("location");
    }
}
