package com.wellebex.sdk.comm.packet.biz.trade.suitable;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's AdequacyQuestionQuery: adequacy questionnaire query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class AdequacyQuestionQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28339;

    public AdequacyQuestionQuery() {
        super(FUNCTION_ID);
    }

    public AdequacyQuestionQuery(byte[] data) {
        super(data);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }

    public String getQuesNo() {
        return getInfoByParam("question_no");
    }

    public String getQuesTitle() {
        return getInfoByParam("question_title");
    }

    public String getQuesKind() {
        return getInfoByParam("question_kind");
    }

    public String getChoiceNo() {
        return getInfoByParam("option_no");
    }

    public String getScore() {
        return getInfoByParam("score");
    }

    public String getChoiceText() {
        return getInfoByParam("option_text");
    }
}
