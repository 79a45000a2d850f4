package com.wellebex.sdk.common.business.packet.info;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's AnsInfoGlobalStockIndexQuery, written from its callers: global stock indexes reply (code, name, close_price, up_down_amount/percent, total_count).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class AnsInfoGlobalStockIndexQuery extends BizPacket {

    public static final int FUNCTION_ID = 20296;

    public AnsInfoGlobalStockIndexQuery() {
        super(202, FUNCTION_ID);
    }

    public AnsInfoGlobalStockIndexQuery(byte[] data) {
        super(data);
    }

    public String getUpDownAmount() {
        return getInfoByParam("up_down_amount");
    }

    public String getTotalCount() {
        return getInfoByParam("total_count");
    }

    public String getCode() {
        return getInfoByParam("code");
    }

    public String getName() {
        return getInfoByParam("name");
    }

    public String getClosePrice() {
        return getInfoByParam("close_price");
    }

    public String getUpDownPercent() {
        return getInfoByParam("up_down_percent");
    }
}
