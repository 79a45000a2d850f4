package com.wellebex.sdk.common.packet.business.info;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's InfoServicePacket, written from its callers: info services (service_no, lock), for an experience account.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class InfoServicePacket extends BizPacket {

    public static final int FUNCTION_ID = 710106;

    public InfoServicePacket() {
        super(202, FUNCTION_ID);
    }

    public InfoServicePacket(byte[] data) {
        super(data);
    }

    public void setExperienceNo(String value) {
        setInfoByParam("experience_no", value);
    }

    public void setExperiencePwd(String value) {
        setInfoByParam("experience_pwd", value);
    }

    public void setClientId(String value) {
        setInfoByParam("client_id", value);
    }

    public void setParentServiceNo(String value) {
        setInfoByParam("parent_service_no", value);
    }

    public String getLock() {
        return getInfoByParam("lock");
    }
}
