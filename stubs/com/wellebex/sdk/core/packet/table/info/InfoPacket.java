package com.wellebex.sdk.core.packet.table.info;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's InfoPacket, written from its callers: info of a product (info_kind, product_id): index_no.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class InfoPacket extends BizPacket {

    public static final int FUNCTION_ID = 730010;

    public InfoPacket() {
        super(202, FUNCTION_ID);
    }

    public InfoPacket(byte[] data) {
        super(data);
    }

    public void setInfoKind(String value) {
        setInfoByParam("info_kind", value);
    }

    public void setProductId(String value) {
        setInfoByParam("product_id", value);
    }

    public String getIndexNo() {
        return getInfoByParam("index_no");
    }
}
