/*
 * Parses the preset-order list answer and exposes each column of the row under the cursor through
 * its own getter. The constructor places the cursor before the first row, so callers advance it
 * before each read. Numeric columns go through toNumber, and are cast to int where the value is a
 * position or an amount. Some getters read columns under other names: getRecordSn reads
 * position_str, getOrderMode reads price_type and getEndDate reads due_date.
 */
package com.wellebex.winner.pazq.data.packet.delegate;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.data.table.dataset.model.Dataset;

/**
 * 预设委托列表的应答（10401）：每行一条预设委托，读之前位于第一行之前。
 */
public class SearchDelegatePacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 10401;

    public SearchDelegatePacket(byte[] data) {
        super(data);
        // Resets the cursor so that a loop which advances before each read also visits the first
        // row.
        beforeFirst();
    }

    public Dataset getDataSet() {
        return getDataset();
    }

    public int getRecordSn() {
        // Keeps only the whole part of the converted number; 12.9 becomes 12.
        return (int) toNumber(getInfoByParam("position_str"));
    }

    public String getPresetDate() {
        return getInfoByParam("preset_date");
    }

    public String getUserCode() {
        return getInfoByParam("user_code");
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getStockAccount() {
        return getInfoByParam("stock_account");
    }

    public String getStockName() {
        return getInfoByParam("stock_name");
    }

    public String getStockCode() {
        return getInfoByParam("stock_code");
    }

    public Double getPresetPrice() {
        return toNumber(getInfoByParam("entrust_price"));
    }

    public int getPresetAmount() {
        // Same truncation as getRecordSn; a fractional entrust_amount loses its fraction.
        return (int) toNumber(getInfoByParam("entrust_amount"));
    }

    public String getEntrustBs() {
        return getInfoByParam("entrust_bs");
    }

    public String getDclFlag() {
        return getInfoByParam("dcl_flag");
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public String getUpdateDate() {
        return getInfoByParam("update_date");
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public String getOrderMode() {
        return getInfoByParam("price_type");
    }

    /**
     * Returned as the raw string, unlike getPresetPrice, which converts entrust_price to a number.
     */
    public String getPresentPrice() {
        return getInfoByParam("present_price");
    }

    public String getEndDate() {
        return getInfoByParam("due_date");
    }

    public String getFailReason() {
        return getInfoByParam("fail_reason");
    }
}
