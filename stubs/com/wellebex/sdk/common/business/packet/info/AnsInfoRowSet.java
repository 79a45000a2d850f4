package com.wellebex.sdk.common.business.packet.info;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's AnsInfoRowSet, written from its callers: foreign exchange reply (base/local currency names and codes, rate, total_count).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class AnsInfoRowSet extends BizPacket {

    public static final int FUNCTION_ID = 20298;

    public AnsInfoRowSet() {
        super(202, FUNCTION_ID);
    }

    public AnsInfoRowSet(byte[] data) {
        super(data);
    }

    public String getTotalCount() {
        return getInfoByParam("total_count");
    }

    public String getBaseName() {
        return getInfoByParam("base_name");
    }

    public String getBaseCode() {
        return getInfoByParam("base_code");
    }

    public String getLocalName() {
        return getInfoByParam("local_name");
    }

    public String getLocalCode() {
        return getInfoByParam("local_code");
    }

    public String getRate() {
        return getInfoByParam("rate");
    }
}
