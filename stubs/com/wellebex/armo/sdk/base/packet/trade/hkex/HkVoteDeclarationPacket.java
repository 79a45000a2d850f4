/*
 * Packet for function id 284 that writes vote fields by parameter name and reads request_no back
 * from a reply.
 */
package com.wellebex.armo.sdk.base.packet.trade.hkex;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HkVoteDeclarationPacket: HK vote declaration.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HkVoteDeclarationPacket extends TradeQuery {

    public static final int FUNCTION_ID = 284;

    public HkVoteDeclarationPacket() {
        super(FUNCTION_ID);
    }

    public HkVoteDeclarationPacket(byte[] data) {
        super(data);
    }

    public String getRequestNo() {
        return getInfoByParam("request_no");
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setAnnouncementId(String value) {
        setInfoByParam("announcement_id", value);
    }

    public void setMotionId(String value) {
        setInfoByParam("motion_id", value);
    }

    public void setProsCount(String value) {
        setInfoByParam("pros_count", value);
    }

    public void setOppositionCount(String value) {
        setInfoByParam("opposition_count", value);
    }

    public void setAbstainingCount(String value) {
        setInfoByParam("abstaining_count", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }
}
