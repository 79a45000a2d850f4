package com.wellebex.armo.sdk.packet.base.trade.hk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CompanyDeclarationPacket: HK company action declaration.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CompanyDeclarationPacket extends TradeQuery {

    public static final int FUNCTION_ID = 282;

    public CompanyDeclarationPacket() {
        super(FUNCTION_ID);
    }

    public CompanyDeclarationPacket(byte[] data) {
        super(data);
    }

    public void setCompanyCode(String value) {
        setInfoByParam("company_code", value);
    }

    public void setBusinessType(String value) {
        setInfoByParam("business_type", value);
    }

    public String getRequestNo() {
        return getInfoByParam("request_no");
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setHolderAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }
}
