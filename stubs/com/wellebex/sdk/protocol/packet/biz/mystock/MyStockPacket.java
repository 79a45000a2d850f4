package com.wellebex.sdk.protocol.packet.biz.mystock;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MyStockPacket, written from its callers: my stocks reply (stock_code, code_type).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class MyStockPacket extends BizPacket {

    public static final int FUNCTION_ID = 227;

    public MyStockPacket() {
        super(203, FUNCTION_ID);
    }

    public MyStockPacket(byte[] data) {
        super(data);
    }

    public String getCodeType() {
        return getInfoByParam("code_type");
    }

    public String getStockCode() {
        return getInfoByParam("stock_code");
    }
}
