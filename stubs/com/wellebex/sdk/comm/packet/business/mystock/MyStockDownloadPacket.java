package com.wellebex.sdk.comm.packet.business.mystock;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MyStockDownloadPacket, written from its callers: my stocks download reply (stock_code, code_type).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class MyStockDownloadPacket extends BizPacket {

    public static final int FUNCTION_ID = 227;

    public MyStockDownloadPacket() {
        super(203, FUNCTION_ID);
    }

    public MyStockDownloadPacket(byte[] data) {
        super(data);
    }

    public String getCodeType() {
        return getInfoByParam("code_type");
    }

    public String getStockCode() {
        return getInfoByParam("stock_code");
    }
}
