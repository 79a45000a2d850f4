package com.wellebex.sdk.common.packet.biz.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundRiskQuery: fund risk questionnaire query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundRiskQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28308;

    public FundRiskQuery(byte[] data) {
        super(data);
    }

    public String getQuestionNo() {
        return getInfoByParam("question_no");
    }

    public String getQuestionName() {
        return getInfoByParam("question_name");
    }

    public String getOptionCode() {
        return getInfoByParam("option_code");
    }

    public String getOptionName() {
        return getInfoByParam("option_name");
    }

    public String getRiskScore() {
        return getInfoByParam("risk_score");
    }

    public String getOptionValue() {
        return getInfoByParam("option_value");
    }

    public String getMultiSelect() {
        return getInfoByParam("multi_select");
    }
}
