package com.wellebex.sdk.common.business.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundConversionPacket: fund conversion.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundConversionPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7405;

    public FundConversionPacket() {
        super(FUNCTION_ID);
    }

    public FundConversionPacket(byte[] data) {
        super(data);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public void setFundCode(String value) {
        setInfoByParam("fund_code", value);
    }

    public void setTargetFundCode(String value) {
        setInfoByParam("trans_fund_code", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setFundCompany(String value) {
        setInfoByParam("fund_company", value);
    }

    public void setFundTypeInfo(String value) {
        setInfoByParam("fund_type_info", value);
    }
}
