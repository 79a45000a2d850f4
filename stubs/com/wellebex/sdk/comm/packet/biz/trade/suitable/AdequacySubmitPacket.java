package com.wellebex.sdk.comm.packet.biz.trade.suitable;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's AdequacySubmitPacket: adequacy questionnaire answers.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class AdequacySubmitPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28340;

    public AdequacySubmitPacket() {
        super(FUNCTION_ID);
    }

    public AdequacySubmitPacket(byte[] data) {
        super(data);
    }

    public String getTotal() {
        return getInfoByParam("total_score");
    }

    public String getAdvice() {
        return getInfoByParam("advice");
    }

    public String getRiskLevel() {
        return getInfoByParam("risk_level");
    }

    public void setResult(String value) {
        setInfoByParam("result", value);
    }
}
