package com.wellebex.sdk.common.packet.biz.macs;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MacsSiteInfoPacket, written from its callers: the site information reply (see TablePacket).
 */
public class MacsSiteInfoPacket extends BizPacket {

    public MacsSiteInfoPacket() {
        super();
    }

    public MacsSiteInfoPacket(byte[] data) {
        super(data);
    }

    public String getSiteName() {
        return getInfoByParam("site_name");
    }
}
