package com.wellebex.sdk.comm.packet.biz.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundDivFlagSettingPacket: fund dividend method setting.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundDivFlagSettingPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7406;

    public FundDivFlagSettingPacket() {
        super(FUNCTION_ID);
    }

    public FundDivFlagSettingPacket(byte[] data) {
        super(data);
    }

    public void setDivFlag(String value) {
        setInfoByParam("auto_buy", value);
    }

    public void setFundCode(String value) {
        setInfoByParam("fund_code", value);
    }

    public void setFundCompany(String value) {
        setInfoByParam("fund_company", value);
    }

    public void setChargeType(String value) {
        setInfoByParam("charge_type", value);
    }

    public void setTransAccount(String value) {
        setInfoByParam("trans_account", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }
}
